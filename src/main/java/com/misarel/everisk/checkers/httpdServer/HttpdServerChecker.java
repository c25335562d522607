package com.misarel.everisk.checkers.httpdServer;

import com.misarel.everisk.checkers.ConfigurableChecker;
import com.fkp.andjni.JniLib;

public class HttpdServerChecker extends ConfigurableChecker {

  public static boolean enabled = false;

  // 收集发送测试数据
  public static boolean collectMessages = false;
  
  public MessageStatusServer server = null;

  public HttpdServerChecker() {
    super("httpd", 60 * 1);
  }

  @Override
  public final void prepare() {
    JniLib.cV(this, 107);
  }

  @Override
  public final void execute() {
    JniLib.cV(this, 108);
  }
}
