package alot.pro.alotpro;

import org.robolectric.annotation.GraphicsMode;

/** StartApp with real rendering (x86_64 Linux, macOS): also writes target/screenshots/start-<Activity>.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppNative extends StartApp {}
