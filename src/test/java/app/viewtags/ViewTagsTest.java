package app.viewtags;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ViewTagsTest
{
    @Test
    public void TagFicaNaChaveDoRecurso()
    {
        View View = new View(RuntimeEnvironment.getApplication());
        TagValue Tag = new TagValue() {};
        ViewTags.setTag(View, Tag);
        assertSame(Tag, View.getTag(R.id.view_tag_key));
        assertNull(View.getTag());
    }
}
