package com.dorraro.knight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorraro.knight.ui.activity.USdoBaActivity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in, then the app from its launcher, the SDK's log
 * on the console, and the login screen's texts (and, with native graphics, target/login-screen.png).
 */
public class StartApp extends SdkHarness {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity game = startGame();
        USdoBaActivity login = login(game);
        System.out.println("== Screen: " + String.join(" | ", texts(login)));
        if (GraphicsMode.Mode.NATIVE.name().equals(System.getProperty("robolectric.graphicsMode"))) {
            View screen = login.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/login-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Saved target/login-screen.png");
        }
        idleFor(6000);
        waitFor(() -> knightApi.loggedIn);
        idleFor(1000);
    }
}
