package cn.taltafen.oapro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calnotra.util.CheckNumberUtils;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesLoadThroughR() {
        assertEquals("办公助手", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals("010-1234-5678", CheckNumberUtils.checkNumber("+8601012345678", true));
    }
}
