package art.a1.twa;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstUrlIsTheSiteRoot() {
        MainActivity activity = TestSupport.started(null);
        assertEquals("https://a1.art?source=app", TestSupport.web(activity).getLastLoadedUrl());
    }

    @Test
    public void launchLinkKeepsItsPathAndQuery() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://a1.art/tools?a=1"));
        MainActivity activity = TestSupport.started(intent);
        assertEquals("https://a1.art/tools?a=1&source=app", TestSupport.web(activity).getLastLoadedUrl());
    }
}
