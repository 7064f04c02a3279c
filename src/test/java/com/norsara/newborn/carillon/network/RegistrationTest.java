/*
 * Runs the app against CrmServer on the port given by the crm.port system property and checks what
 * the app sends. A setup call comes first, then the push token and the room, each carrying the
 * device's headers and form fields. A gender change in settings sends a new room. The second test
 * starts no server and expects a failed setup to send neither token nor room.
 */
package com.norsara.newborn.carillon.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norsara.newborn.carillon.R;
import com.norsara.newborn.carillon.app.AppTest;
import com.norsara.newborn.carillon.app.MainActivity;
import com.norsara.newborn.carillon.utils.Storage;

import crm.CrmServer;

import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/** The app against the CRM stand-in on the loopback port that the build points NCClient at. */
public class RegistrationTest extends AppTest {

    /** Runs the main looper until the condition holds, for at most 5 s of real time. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of a 20 ms sleep give the 5 s, and idle(0) still runs the looper once,
        // because idle always takes at least one step.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void onResumeTheDeviceSetsUpThenSendsItsTokenAndRoom() throws Exception {
        CrmServer server = new CrmServer(Integer.getInteger("crm.port"));
        try {
            MainActivity room = room(false, false);
            await(() -> server.record(Storage.getId()) != null
                    && server.record(Storage.getId()).get("calls").split(",").length == 3);
            Map<String, String> record = server.record(Storage.getId());
            assertTrue(record.get("calls").startsWith("setup,"));
            String token = FirebaseInstanceId.getInstance().getToken();
            assertEquals(token, record.get("firebaseRegistrationId"));
            assertEquals(token, record.get("devicePushId"));
            // B is the male room; the female choice made later gives G.
            assertEquals("B", record.get("room"));
            assertEquals(Storage.getId(), record.get("guid"));
            assertEquals(Locale.getDefault().getLanguage(), record.get("lang"));
            assertEquals("1", record.get("os"));
            assertEquals(String.valueOf(Build.VERSION.SDK_INT), record.get("vers-os"));
            assertEquals("1.0.0", record.get("vers-app"));
            assertEquals("21", record.get("build-app"));

            // A gender chosen in settings sends the room again.
            click(room.findViewById(R.id.settingsImage));
            click(room.findViewById(R.id.backgroundFemaleSelector));
            idle(400);
            await(() -> "G".equals(record.get("room")));
            assertTrue(record.get("calls").endsWith(",room"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aSetupThatFailsSendsNothingMore() throws Exception {
        room(true, false);
        await(() -> logged("Setup ko") > 0);
        // A short extra wait gives any stray token or room call time to be logged before the
        // counts are checked; the id is still made even though setup failed.
        Thread.sleep(300);
        idle(0);
        assertFalse(Storage.getId().isEmpty());
        assertEquals(0, logged("SendToken"));
        assertEquals(0, logged("SendRoom"));
    }
}
