package ir.eltevan.app.chidane.activity;

/** The start screen opened again after the settings change (in mall mode too): the same start as the launcher. */
public class MallSplashScreenActivity extends SplashScreenActivity {
}
