package alot.pro.alotpro;

import config.AppConfig;
import java.nio.file.Paths;
import org.junit.rules.ExternalResource;
import stubserver.StubServer;

/** Test rule: the stand-in server (stubs/server) on a free port of 127.0.0.1, and the app's setting pointed at it. */
public class StandInServer extends ExternalResource {
  public StubServer server;

  @Override
  protected void before() throws Throwable {
    server = StubServer.start(0, Paths.get("stubs/server/data.json"), 3600);
    System.setProperty(AppConfig.API_ADDRESS_PROPERTY, server.address());
  }

  @Override
  protected void after() {
    System.clearProperty(AppConfig.API_ADDRESS_PROPERTY);
    server.stop();
  }
}
