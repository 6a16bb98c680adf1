package cn.solvodor.weather.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.solvodor.weather.common.Constants;
import cn.solvodor.weather.net.HttpCommandTask;

public class CommandReceiver extends BroadcastReceiver {

	public static String respondString;
	public static int respondCmd;

	@Override
	public void onReceive(Context context, Intent intent) {
		respondString = "";
		String action = intent.getAction();
		Context c = context.getApplicationContext();
		if (Constants.ACTION_WEATHER.equals(action)) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				respondString = bundle.getString("data");
				respondCmd = bundle.getInt("cmd");
				HttpCommandTask.setIsWaitingRep(c, false);
			}
		}

	}

}
