package com.misarel.everisk.checkers.pagehijack;

import com.misarel.everisk.checkers.BaseChecker;
import com.fkp.andjni.JniLib;

/**
 *	界面劫持检查
 */
public class PageHijackChecker extends BaseChecker {
	private static boolean running = false;
	public static boolean enabled = false;
	public static String lastPage = null;
	public PageHijackChecker() {
		super("page_hijack");
	}
	
	@Override
	public final void execute(){
	    // The whole check runs through JniLib, and this method never touches the static fields.
	    JniLib.cV(this, 133);
	}
}
