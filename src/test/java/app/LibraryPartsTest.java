/*
 * Runs the binder, receiver and checkbox helpers under Robolectric through small subclasses and
 * real views. A greeter stub and proxy share one interface descriptor, so calls go from the proxy
 * through the stub's binder into handleTransaction. The receiver test sends a broadcast and checks
 * the flags of the last registered receiver. The checkbox test compares a tint set in XML with one
 * taken from the theme, before and after the boxes are attached to an activity.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.widget.CompoundButtonCompat;

import com.bktranslator.enlisharabic.R;
import com.google.android.material.color.MaterialColors;
import com.raltevo.trungviet.MainActivity;

import app.binder.InterfaceProxy;
import app.binder.InterfaceStub;
import app.binder.ReceiverCompat;
import app.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * Stub and proxy must use the same descriptor, because a request carrying any other interface
     * token is rejected.
     */
    static final String DESCRIPTOR = "app.binder.IGreeter";

    static class GreeterStub extends InterfaceStub {
        /**
         * Records each accepted name in arrival order, which the tests compare against.
         */
        final List<String> greeted = new ArrayList<>();

        GreeterStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
            String name = data.readString();
            // An empty name is reported by writing the exception into the reply, which the proxy
            // rethrows on the caller's side.
            if (name.isEmpty()) {
                reply.writeException(new IllegalArgumentException("no name"));
                return true;
            }
            greeted.add(name);
            // The null check lets the stub handle calls that come without a reply parcel, such as
            // the one-way greeting.
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }

    static class GreeterProxy extends InterfaceProxy {
        GreeterProxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        void greet(String name) throws RemoteException {
            Parcel data = obtainRequestParcel();
            data.writeString(name);
            // When the reply holds an exception, it surfaces here, so greet("") throws
            // IllegalArgumentException("no name").
            transactForResult(IBinder.FIRST_CALL_TRANSACTION, data);
        }

        void greetLater(String name) {
            Parcel data = obtainRequestParcel();
            data.writeString(name);
            // This sends the call and waits for no result, yet the stub still records the name, as
            // the test's list shows.
            sendOneway(IBinder.FIRST_CALL_TRANSACTION, data);
        }
    }

    @Test
    public void receiverGetsBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        ReceiverCompat.attachReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("app.PING"));
        context.sendBroadcast(new Intent("app.PING"));
        // The broadcast is delivered only when the main looper runs, so the list is checked after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("app.PING"), received);
        List<ShadowApplication.Wrapper> receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
        // The helper is expected to register the receiver as exported, which is read from the last
        // registered receiver's flags.
        assertEquals(Context.RECEIVER_EXPORTED, receivers.get(receivers.size() - 1).flags);
    }

    @Test
    public void proxyCallsStubThroughBinder() throws RemoteException {
        GreeterStub stub = new GreeterStub();
        GreeterProxy proxy = new GreeterProxy(stub.asBinder());
        proxy.greet("Ali");
        proxy.greetLater("Sara");
        assertEquals(List.of("Ali", "Sara"), stub.greeted);
        try {
            proxy.greet("");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("no name", e.getMessage());
        }

        Parcel wrong = Parcel.obtain();
        // Writing the token by hand with another descriptor checks the stub's token guard without
        // going through the proxy.
        wrong.writeInterfaceToken("app.binder.IOther");
        wrong.writeString("Omar");
        Parcel reply = Parcel.obtain();
        stub.transact(IBinder.FIRST_CALL_TRANSACTION, wrong, reply, 0);
        try {
            reply.readException();
            fail();
        } catch (SecurityException e) {
            // The rejected call must leave the recorded names unchanged, so the guard runs before
            // handleTransaction.
            assertEquals(List.of("Ali", "Sara"), stub.greeted);
        }
    }

    @Test
    public void checkBoxTint() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AttributeSet tinted = Robolectric.buildAttributeSet().addAttribute(R.attr.buttonTint, "#ff0000")
                .addAttribute(R.attr.useMaterialThemeColors, "true").build();
        MaterialCheckBox xmlTint = new MaterialCheckBox(activity, tinted);
        AttributeSet themed = Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true").build();
        MaterialCheckBox themeTint = new MaterialCheckBox(activity, themed);
        // Before the box is attached to a window, a theme-only box has no tint list yet.
        assertNull(CompoundButtonCompat.getButtonTintList(themeTint));
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(xmlTint);
        layout.addView(themeTint);
        activity.setContentView(layout);

        // A tint given in XML takes precedence over theme colors, so it stays pure red.
        assertEquals(0xffff0000, CompoundButtonCompat.getButtonTintList(xmlTint).getDefaultColor());
        int[] checked = {android.R.attr.state_enabled, android.R.attr.state_checked};
        assertEquals(MaterialColors.getColor(themeTint, R.attr.colorControlActivated),
                CompoundButtonCompat.getButtonTintList(themeTint).getColorForState(checked, 0));
        xmlTint.setUseMaterialThemeColors(false);
        // Turning theme colors off also removes the XML tint, while the other box keeps its theme
        // tint.
        assertNull(CompoundButtonCompat.getButtonTintList(xmlTint));
        assertNotNull(CompoundButtonCompat.getButtonTintList(themeTint));
    }
}
