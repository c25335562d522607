package com.misarel.everisk.checkers.httpdServer;

import com.misarel.everisk.checkers.ConfigurableChecker;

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
    enabled = true;
  }

  @Override
  public final void execute() {
    if (enabled && server == null) {
      new StatusServerStarter(this).start();
    }
  }
}
