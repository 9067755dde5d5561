/*
 * Checks that LineHeightTextView takes android:lineHeight from its textAppearance when the view's
 * own attributes set none, which a plain TextView does not. A lineHeight set on the view itself
 * wins over the appearance, and a theme with textAppearanceLineHeightEnabled false turns the
 * appearance value off.
 */
package ui.text;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class LineHeightTextViewTest
{
    //ESTILO DO FRAMEWORK COM android:lineHeight 20sp (20 px em mdpi)
    private static final String APARENCIA = "@android:style/Widget.Material.Notification.Text";

    @Test
    public void AlturaDaLinhaVemDaAparenciaSeAViewNaoTemUma()
    {
        Activity Tela = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet Aparencia = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textAppearance, APARENCIA).build();
        assertEquals(20, new LineHeightTextView(Tela, Aparencia).getLineHeight());
        // A plain TextView built from the same attributes must not give 20, so the 20 above comes
        // from LineHeightTextView and not from the platform.
        assertNotEquals(20, new TextView(Tela, Aparencia).getLineHeight());

        AttributeSet Propria = Robolectric.buildAttributeSet().addAttribute(android.R.attr.textAppearance, APARENCIA).addAttribute(android.R.attr.lineHeight, "13px").build();
        assertEquals(13, new LineHeightTextView(Tela, Propria).getLineHeight());

        //TEMA COM textAppearanceLineHeightEnabled false
        ContextThemeWrapper Desligado = new ContextThemeWrapper(Tela, com.google.android.material.R.style.TestThemeWithLineHeightDisabled);
        assertNotEquals(20, new LineHeightTextView(Desligado, Aparencia).getLineHeight());
    }
}
