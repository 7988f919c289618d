package cn.mitetro.lib;

import android.os.Binder;

/** 服务绑定接口: the binder onBind returns, holding the service. */
final class OwnerBinder extends Binder {
	final Dicts service;

	OwnerBinder(Dicts service) {
		this.service = service;
	}
}
