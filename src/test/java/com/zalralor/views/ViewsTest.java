/*
 * Robolectric tests of the app's custom views, each built on the application context and checked
 * against the app's string, dimen and id resources. Icon glyphs are compared with the resource
 * strings rather than literal characters, so each check follows whatever glyph the resource holds.
 * Each test builds its own views, so the tests share no state.
 */
package com.zalralor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalralor.app_54023.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Finds a child by id and reads its text as a String; a child of another view type fails the
     * cast, and a missing id fails with NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void actionButtonFromThePanelShowsItsGlyphsAndCounter() {
        ActionPanel panel = new ActionPanel(context, null);
        // The button comes from the panel's own factory and is handed back through
        // setUpActionButtons, after which it is expected as the panel's first child.
        ActionButton like = panel.createDefaultActionButton(ActionButton.Type.LIKE, null);
        panel.setUpActionButtons(new ActionButton[]{like});
        assertEquals(like, panel.getChildAt(0));
        assertEquals(context.getString(R.string.ic_like_normal), text(like, R.id.action_icon));
        // Selecting the button swaps its icon text from the normal like glyph to the selected one.
        like.setSelected(true);
        assertEquals(context.getString(R.string.ic_like_selected), text(like, R.id.action_icon));
        // The counter is set as a String and shown unchanged in the value view.
        like.setCounterValue("7");
        assertEquals("7", text(like, R.id.action_value));
    }

    @Test
    public void dividerTakesItsHeightFromTheDimen() {
        int height = context.getResources().getDimensionPixelSize(R.dimen.dividerHeight);
        // Rules out a zero dimen, which would let the next equality pass even for a view with no
        // minimum height set.
        assertTrue(height > 0);
        assertEquals(height, new Divider(context).getMinimumHeight());
    }

    @Test
    public void fontCheckBoxAndRadioButtonChangeGlyphWhenChecked() {
        FontCheckBox box = new FontCheckBox(context);
        // An unchecked FontCheckBox shows no glyph at all, while an unchecked FontRadioButton
        // shows ic_not_checked.
        assertEquals("", box.getText().toString());
        box.setChecked(true);
        assertEquals(context.getString(R.string.ic_checkbox_selected), box.getText().toString());
        FontRadioButton radio = new FontRadioButton(context);
        assertEquals(context.getString(R.string.ic_not_checked), radio.getText().toString());
        radio.setChecked(true);
        assertEquals(context.getString(R.string.ic_checked), radio.getText().toString());
        // The android:checked attribute read at construction must pick the checked glyph too, not
        // only setChecked.
        AttributeSet checked = Robolectric.buildAttributeSet().addAttribute(android.R.attr.checked, "true").build();
        assertEquals(context.getString(R.string.ic_checkbox_selected), new FontCheckBox(context, checked).getText().toString());
        assertEquals(context.getString(R.string.ic_checked), new FontRadioButton(context, checked).getText().toString());
    }

    @Test
    public void twoLinesCheckBoxReadsItsAttributesAndReportsChanges() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tlcTitle, "Alerts")
                .addAttribute(R.attr.tlcDescription, "News by push")
                .addAttribute(R.attr.tlcChecked, "true").build();
        TwoLinesCheckBoxView view = new TwoLinesCheckBoxView(context, attrs);
        assertEquals("Alerts", text(view, R.id.text_title));
        assertEquals("News by push", text(view, R.id.text_description));
        CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
        assertTrue(box.isChecked());
        final List<Boolean> changes = new ArrayList<>();
        // Collects each reported state: starting from checked, two clicks give false then true, so
        // the listener gets the new state after each toggle.
        view.setCheckChangeListener(changes::add);
        box.performClick();
        box.performClick();
        assertEquals("[false, true]", changes.toString());
    }

    @Test
    public void associatedContentShowsItsTextsAndHidesAMissingImage() {
        AssociatedContentView view = new AssociatedContentView(context);
        view.setTitle("Album");
        view.setSubtitle("2019");
        view.setDetail("12 tracks");
        // init runs after the three setters; the texts set before it are then expected in the
        // child views.
        view.init();
        assertEquals("Album", text(view, R.id.title));
        assertEquals("2019", text(view, R.id.subtitle));
        assertEquals("12 tracks", text(view, R.id.detail));
        // No image was given, so the image view is expected GONE rather than left empty.
        assertEquals(View.GONE, view.findViewById(R.id.content_image).getVisibility());
    }
}
