/*
 * Each test builds its inputs by hand, calls one helper as a caller would and asserts on what
 * comes out, with Robolectric supplying real Bundle and Parcel objects. The tests share no state
 * except the static KmsClientRegistry.clients list, which the registry test clears before use.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.os.Parcel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library pieces in unnamed, each run from a caller's call. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * A client that supports exactly one URI by string equality, so each test decides which
     * clients match.
     */
    private static KeyServiceClient client(final String handledUri) {
        return new KeyServiceClient() {
            @Override
            public boolean isSupported(String uri) {
                return handledUri.equals(uri);
            }
        };
    }

    @Test
    public void kmsRegistryGivesFirstClientSupportingTheUriOrNamesTheUri() throws Exception {
        KmsClientRegistry.clients.clear();
        KeyServiceClient first = client("kms://key");
        // The order is non-matching, matching, matching again, so assertSame shows the first
        // supporting client wins, not merely any supporting one.
        KmsClientRegistry.clients.add(client("kms://other-key"));
        KmsClientRegistry.clients.add(first);
        KmsClientRegistry.clients.add(client("kms://key"));
        assertSame(first, KmsClientRegistry.getClient("kms://key"));

        // An unmatched URI must throw a GeneralSecurityException whose message ends with that URI.
        try {
            KmsClientRegistry.getClient("kms://other");
            fail();
        } catch (GeneralSecurityException e) {
            assertTrue(e.getMessage().endsWith("kms://other"));
        }
    }

    @Test
    public void queryInfoBundlerFillsOnlyNonEmptyQuery() {
        Bundle bundle = new Bundle();
        new QueryInfoBundler("q=1").fill(bundle);
        assertEquals("q=1", bundle.getString("query_info"));
        Bundle untouched = new Bundle();
        // An empty query string must leave the Bundle with no keys at all.
        new QueryInfoBundler("").fill(untouched);
        assertTrue(untouched.isEmpty());
    }

    @Test
    public void resultCreatorReadsFieldsAndSkipsUnknownOne() {
        Parcel parcel = Parcel.obtain();
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeLong(parcel, 1, 11L);
        SafeParcelWriter.writeLong(parcel, 2, 22L);
        SafeParcelWriter.writeBoolean(parcel, 3, true);
        SafeParcelWriter.writeString(parcel, 4, "a", false);
        // Field id 42 is not one ResultCreator reads; placing it between fields 4 and 5 shows the
        // unknown field is skipped whole and fields 5 to 8 still land in their places.
        SafeParcelWriter.writeInt(parcel, 42, 7);
        SafeParcelWriter.writeString(parcel, 5, "b", false);
        SafeParcelWriter.writeString(parcel, 6, "c", false);
        Bundle extras = new Bundle();
        extras.putInt("n", 3);
        SafeParcelWriter.writeBundle(parcel, 7, extras, false);
        SafeParcelWriter.writeString(parcel, 8, "d", false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        // Rewinds so the creator starts reading at the object header.
        parcel.setDataPosition(0);

        ParcelResult result = (ParcelResult) new ResultCreator().createFromParcel(parcel);
        assertEquals(11L, result.firstLong);
        assertEquals(22L, result.secondLong);
        assertTrue(result.flag);
        assertEquals("a", result.firstString);
        assertEquals("b", result.secondString);
        assertEquals("c", result.thirdString);
        assertEquals(3, result.bundle.getInt("n"));
        assertEquals("d", result.fourthString);
    }

    @Test
    public void gcacheRunnableSendsItsMap() {
        final List<Object> sent = new ArrayList<>();
        Map info = Collections.singletonMap("k", "v");
        new GcacheEventRunnable(new GcacheEventSink() {
            @Override
            public void sendEvent(String name, Map map) {
                sent.add(name);
                sent.add(map);
            }
        }, info).run();
        assertEquals("onGcacheInfoEvent", sent.get(0));
        // The sink must get the runnable's own map instance, under the event name
        // onGcacheInfoEvent.
        assertSame(info, sent.get(1));
    }

    @Test
    public void signInCallbackCompletesOrFailsTheTask() {
        SignInResponse response = new SignInResponse() {
            @Override
            public String getToken() {
                return "token";
            }

            @Override
            public String getAccount() {
                return "me@example.org";
            }
        };
        TaskCompletionSource<SignInResult> success = new TaskCompletionSource<>();
        // A success status completes the task with the response's token and account.
        new SignInResultCallback(null, success).onResult(Status.RESULT_SUCCESS, response);
        assertEquals("token", success.getTask().getResult().token);
        assertEquals("me@example.org", success.getTask().getResult().account);

        TaskCompletionSource<SignInResult> failure = new TaskCompletionSource<>();
        // A failing status instead fails the task with an ApiException carrying that status code,
        // here NETWORK_ERROR.
        new SignInResultCallback(null, failure).onResult(new Status(CommonStatusCodes.NETWORK_ERROR), response);
        assertEquals(CommonStatusCodes.NETWORK_ERROR, ((ApiException) failure.getTask().getException()).getStatusCode());
    }

    @Test
    public void equalizerSettingsMakesInstanceBuilderAndDefault() {
        EqualizerSettings defaults = EqualizerSettings.getDefaultInstance();
        // The test checks only what each code yields: 4 a new EqualizerSettings distinct from the
        // default, 5 a builder over the default, 6 the default itself.
        Object created = defaults.dynamicMethod(4, null, null);
        assertTrue(created instanceof EqualizerSettings);
        assertNotSame(defaults, created);
        EqualizerSettingsBuilder builder = (EqualizerSettingsBuilder) defaults.dynamicMethod(5, null, null);
        assertSame(defaults, builder.defaultInstance);
        assertSame(defaults, defaults.dynamicMethod(6, null, null));
    }
}
