/*
 * Creates the engine messenger and binds four method channels: app, permissions, share and
 * keyboard. Each handler is kept in a field so the activity callbacks below can reach it. Activity
 * results are offered to the document picker, the permission manager and the share result handler,
 * in that order. Key events always go to the keyboard dispatcher first and are reported as
 * consumed at once. An event that no responder handles comes back through redispatch, which tags
 * it so the second pass reaches the default Activity handling.
 */
package br.com.apontinho;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import io.flutter.embedding.engine.FlutterJNI;

import unnamed.ChannelImpl;
import unnamed.CompositeHolder;
import unnamed.DispatchHandler;
import unnamed.DocumentPicker;
import unnamed.KeyEventChannel;
import unnamed.KeyEventResponder;
import unnamed.KeyboardStateResponder;
import unnamed.MergedHandler;
import unnamed.MessengerImpl;
import unnamed.PermissionManager;
import unnamed.ShareHelper;
import unnamed.ShareResultHandler;
import unnamed.SharedServices;

/**
 * The app's start: it makes the messenger, registers each channel with its handler, and hands the
 * activity's results, key events and incoming files to their owners.
 */
public class MainActivity extends Activity {
    public MessengerImpl messenger;
    public DocumentPicker documentPicker;
    public PermissionManager permissionManager;
    public ShareResultHandler shareResultHandler;
    public DispatchHandler keyboard;
    /**
     * The event being redispatched, matched by identity; only redispatch sets it, and it is
     * cleared as the event passes through.
     */
    private KeyEvent redispatched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new MessengerImpl(new FlutterJNI());

        MergedHandler app = new MergedHandler(this);
        documentPicker = new DocumentPicker(this);
        // The picker is the app handler's secondary, so the app channel and the intent and result
        // callbacks share one instance.
        app.secondary = documentPicker;
        new ChannelImpl(messenger, "br.com.apontinho/app", SharedServices.standardMethodCodec).setHandler(app);

        permissionManager = new PermissionManager(this);
        new ChannelImpl(messenger, "flutter.baseflow.com/permissions/methods", SharedServices.standardMethodCodec)
                .setHandler(new MergedHandler(this, null, permissionManager, null));

        shareResultHandler = new ShareResultHandler();
        new ChannelImpl(messenger, "dev.fluttercommunity.plus/share", SharedServices.standardMethodCodec)
                .setHandler(new MergedHandler(new ShareHelper(this), shareResultHandler));

        CompositeHolder responders = new CompositeHolder();
        responders.items = new KeyEventResponder[] {
                new KeyboardStateResponder(), new MergedHandler(new KeyEventChannel(messenger))
        };
        keyboard = new DispatchHandler(19, responders);
        new ChannelImpl(messenger, "flutter/keyboard", SharedServices.standardMethodCodec)
                .setHandler(new MergedHandler(keyboard));

        new MergedHandler(messenger, 28).secondary = this;
        new MergedHandler(messenger, 21).secondary = this;

        // The launching intent may already carry a shared or viewed file; later intents arrive
        // through onNewIntent.
        documentPicker.onIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        documentPicker.onIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // DocumentPicker ignores request codes other than 16720 and 16721, so passing every result
        // on does not disturb it.
        documentPicker.onActivityResult(requestCode, resultCode, data);
        permissionManager.onActivityResult(requestCode);
        shareResultHandler.onActivityResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Key events go to the responders first; one that none handles comes back through redispatch. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == redispatched) {
            redispatched = null;
            return super.dispatchKeyEvent(event);
        }
        keyboard.dispatchKeyEvent(event, this);
        // Returns before the responders answer, since their answers can arrive later; an unhandled
        // event comes back through redispatch.
        return true;
    }

    public void redispatch(KeyEvent event) {
        redispatched = event;
        dispatchKeyEvent(event);
    }
}
