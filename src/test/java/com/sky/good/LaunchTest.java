package com.sky.good;

import com.sky.good.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class LaunchTest extends AppTest {

    @Test
    public void firstRunConsentOpensMain() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        settle();
        assertFalse(app.agreePrivacy);
        click(popup().findViewById(R.id.popup_privacy_ok));
        settle();
        await("main screen", () -> loading.isFinishing());
        assertTrue(SpUtils.getBoolean(app, SpUtils.KEY_APP_PRIVACYPOLICY));
        MainActivity main = next(loading);
        settle();
        assertNotNull(main.findViewById(R.id.pnv_tabhost));
    }
}
