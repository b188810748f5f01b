/*
 * Exercises small helpers: TypeToken equality and naming, ViewCompat's layer type and
 * overlapping-rendering calls, a factory installed through LayoutInflaterCompat, and HexUtils
 * conversion in both directions. The tests run under Robolectric, so views and the inflater use
 * its application context.
 */
package app.compat.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvitix.multiradio.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.podcast.HexUtils;
import reflect.token.TypeToken;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Never assigned; it exists only so that its generic type List<String> can be read by
     * reflection below.
     */
    List<String> strings;

    @Test
    public void typeTokenFromASubclassEqualsOneFromTheSameType() throws Exception {
        TypeToken<List<String>> captured = new TypeToken<List<String>>() {};
        // A token built from the field's Type must equal the one captured by the subclass,
        // hashCode included.
        TypeToken<?> built = new TypeToken<Object>(getClass().getDeclaredField("strings").getGenericType());
        assertEquals(captured, built);
        assertEquals(captured.hashCode(), built.hashCode());
        assertSame(List.class, captured.rawType);
        assertEquals("java.util.List<java.lang.String>", captured.toString());
        assertNotEquals(captured, new TypeToken<List<Integer>>() {});
        try {
            // A raw anonymous subclass has no type argument, so construction must throw.
            new TypeToken() {};
            throw new AssertionError();
        } catch (RuntimeException e) {
            assertEquals("Missing type parameter.", e.getMessage());
        }
    }

    @Test
    public void viewCompatReadsAndSetsTheLayerTypeAndAsksTheView() {
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public boolean hasOverlappingRendering() {
                // Returning false, the opposite of View's default of true, shows that the helper
                // asks the view instead of assuming.
                return false;
            }
        };
        ViewCompat.IMPL.setLayerType(view, View.LAYER_TYPE_SOFTWARE, null);
        assertEquals(View.LAYER_TYPE_SOFTWARE, ViewCompat.IMPL.getLayerType(view));
        assertFalse(ViewCompat.IMPL.hasOverlappingRendering(view));
    }

    @Test
    public void installedFactoryCreatesTheInflatedViews() {
        Context context = RuntimeEnvironment.getApplication();
        // The clone gets the factory and the shared inflater is left untouched; a LayoutInflater
        // accepts a factory only once.
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        LayoutInflaterCompat.IMPL.installFactory(inflater, new ViewFactory() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Returning null for every other tag lets the inflater create those views itself.
                return name.equals("TextView") ? new TextView(context, attrs) { { setTag("made"); } } : null;
            }
        });
        View row = inflater.inflate(R.layout.explistview_rowlayout, null);
        assertEquals("made", row.findViewById(R.id.title).getTag());
        assertEquals("made", row.findViewById(R.id.subtitle).getTag());
    }

    @Test
    public void hexGoesToBytesAndBack() {
        // Output is uppercase with two digits per byte, so -1 becomes FF.
        assertEquals("A501FF", HexUtils.toHex(new byte[] {(byte) 0xA5, 0x01, -1}));
        assertEquals("", HexUtils.toHex(null));
        assertArrayEquals(new byte[] {(byte) 0xA5, 0x01, -1}, HexUtils.fromHex("A501FF"));
        // An odd-length string drops its last digit: "ABC" gives the single byte AB.
        assertArrayEquals(new byte[] {(byte) 0xAB}, HexUtils.fromHex("ABC"));
        try {
            HexUtils.fromHex("ZZ");
            throw new AssertionError();
        } catch (NumberFormatException e) {
            assertTrue(e.getMessage().contains("ZZ"));
        }
    }
}
