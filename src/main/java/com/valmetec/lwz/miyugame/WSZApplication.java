/*
 * Application subclass that only defers to MiYuGameApplication's own startup.
 */
package com.valmetec.lwz.miyugame;

import com.app.yjy.game.MiYuGameApplication;

public class WSZApplication extends MiYuGameApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
