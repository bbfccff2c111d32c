/*
 * Robolectric tests that check the library's generated resource constants against the resources
 * they resolve to. Each test walks one or more nested classes of R by reflection and checks their
 * names, inflation, text, color values, loading, style application or attribute indices. All tests
 * share the context and resources taken from the Robolectric application.
 */
package com.garvarix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyConstantNamesItsOwnResource() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // Styleable fields are an int array and indices into it, not resource ids, so they are
            // checked separately below.
            if (type == R.styleable.class) continue;
            for (Field f : type.getDeclaredFields()) {
                // For example, R.string.title must resolve to "com.garvarix.lib:string/title",
                // because the nested class's simple name is the resource type.
                assertEquals("com.garvarix.lib:" + type.getSimpleName() + "/" + f.getName(),
                        res.getResourceName(f.getInt(null)));
            }
        }
        for (Field f : R.styleable.class.getDeclaredFields()) {
            // This skips the array field itself, so only the index constants are looked up in it.
            if (f.getType() != int.class) continue;
            // For example, "garvarix_RoundLayout_roundTopRightRadius" becomes
            // "roundTopRightRadius", and the attribute id at that index must carry this name.
            String attr = f.getName().substring("garvarix_RoundLayout_".length());
            assertEquals("com.garvarix.lib:attr/" + attr,
                    res.getResourceName(R.styleable.garvarix_RoundLayout[f.getInt(null)]));
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        FrameLayout parent = new FrameLayout(context);
        for (Field f : R.layout.class.getDeclaredFields()) {
            // With attachToRoot set to false, the parent only supplies layout params, and inflate
            // returns the layout's own root view.
            assertNotNull(f.getName(), LayoutInflater.from(context).inflate(f.getInt(null), parent, false));
        }
    }

    @Test
    public void everyStringHasText() throws Exception {
        for (Field f : R.string.class.getDeclaredFields()) {
            assertFalse(f.getName(), res.getString(f.getInt(null)).isEmpty());
        }
    }

    @Test
    public void everyColorResolvesAndHexNamesGiveTheirColor() throws Exception {
        // This matches names that end in an underscore followed by six lowercase hex digits.
        Pattern hex = Pattern.compile("_([0-9a-f]{6})$");
        int named = 0;
        for (Field f : R.color.class.getDeclaredFields()) {
            int color = res.getColor(f.getInt(null), null);
            Matcher m = hex.matcher(f.getName());
            if (m.find()) {
                // The OR adds an opaque alpha, so the suffix _ff0000 expects 0xFFFF0000, and any
                // partly transparent color with such a name fails.
                assertEquals(f.getName(), 0xFF000000 | Integer.parseInt(m.group(1), 16), color);
                named++;
            }
        }
        // Exactly two color names carry a hex suffix, so adding or renaming one means changing
        // this count.
        assertEquals(2, named);
    }

    @Test
    public void everyDrawableAndMipmapLoads() throws Exception {
        for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
            for (Field f : type.getDeclaredFields()) {
                assertNotNull(f.getName(), res.getDrawable(f.getInt(null), null));
            }
        }
    }

    @Test
    public void everyStyleAppliesAndDialogAnimatesWithTheLibraryAnims() throws Exception {
        for (Field f : R.style.class.getDeclaredFields()) {
            // Each style is applied to a fresh theme with force set, which only checks that
            // applying it does not throw.
            res.newTheme().applyStyle(f.getInt(null), true);
        }
        Resources.Theme dialog = res.newTheme();
        dialog.applyStyle(R.style.garvarix_dialog, true);
        TypedArray window = dialog.obtainStyledAttributes(new int[] {android.R.attr.windowAnimationStyle});
        assertEquals(R.style.garvarix_dialog_anim, window.getResourceId(0, 0));
        // Passing the style id reads the two attributes from that style, with indices 0 and 1
        // following the array order.
        TypedArray anims = dialog.obtainStyledAttributes(R.style.garvarix_dialog_anim,
                new int[] {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
        assertEquals(R.anim.garvarix_dialog_enter, anims.getResourceId(0, 0));
        assertEquals(R.anim.garvarix_dialog_exit, anims.getResourceId(1, 0));
        assertNotNull(AnimationUtils.loadAnimation(context, R.anim.garvarix_dialog_enter));
        assertNotNull(AnimationUtils.loadAnimation(context, R.anim.garvarix_dialog_exit));
    }

    @Test
    public void roundLayoutReadsEachRadiusAtItsIndex() {
        String[] attrs = {"roundTopRightRadius", "roundTopLeftRadius", "roundBottomRightRadius", "roundBottomLeftRadius"};
        Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < attrs.length; i++) {
            // The values 1px to 4px are distinct, so reading any radius at a wrong index gives the
            // wrong number, and px keeps getDimension free of density scaling.
            builder.addAttribute(res.getIdentifier(attrs[i], "attr", "com.garvarix.lib"), (i + 1) + "px");
        }
        TypedArray radii = context.obtainStyledAttributes(builder.build(), R.styleable.garvarix_RoundLayout);
        // A delta of 0 demands an exact match.
        assertEquals(1f, radii.getDimension(R.styleable.garvarix_RoundLayout_roundTopRightRadius, 0), 0);
        assertEquals(2f, radii.getDimension(R.styleable.garvarix_RoundLayout_roundTopLeftRadius, 0), 0);
        assertEquals(3f, radii.getDimension(R.styleable.garvarix_RoundLayout_roundBottomRightRadius, 0), 0);
        assertEquals(4f, radii.getDimension(R.styleable.garvarix_RoundLayout_roundBottomLeftRadius, 0), 0);
    }
}
