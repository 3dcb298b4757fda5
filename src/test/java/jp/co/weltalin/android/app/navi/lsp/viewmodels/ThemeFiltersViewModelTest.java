package jp.co.weltalin.android.app.navi.lsp.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity;
import jp.co.weltalin.android.apps.map.AppRunner;

/** Theme map filter: only the theme's own filter items count, a single-select theme keeps the first, and its places go as one gid list. */
@RunWith(AppRunner.class)
public class ThemeFiltersViewModelTest {

    private static MassThemeMapEntity theme(boolean multiSelect) {
        return new Gson().fromJson("{\"themeMapId\":\"t1\",\"filterMultiSelectFlag\":" + multiSelect
                + ",\"filterItem\":[\"open\",\"closed\"],\"gidList\":[\"g1\",\"g2\"]}", MassThemeMapEntity.class);
    }

    @Test
    public void singleSelectThemeKeepsTheFirstOwnItem() {
        ThemeFiltersViewModel model = new ThemeFiltersViewModel();
        model.setFilters(theme(false), "bogus,closed,open", true);
        Map<String, Object> filters = model.getFilters().getValue();
        assertEquals("t1", model.getThemeId());
        assertEquals(Collections.singletonList("closed"), filters.get("statusInfo"));
        assertEquals("g1,g2", filters.get("gid"));
    }

    @Test
    public void onlyForeignItemsDropTheEarlierChoice() {
        ThemeFiltersViewModel model = new ThemeFiltersViewModel();
        model.setFilters(theme(true), "open,closed", true);
        assertEquals(Arrays.asList("open", "closed"), model.getFilters().getValue().get("statusInfo"));
        model.setFilters(theme(true), "bogus", false);
        assertFalse(model.getFilters().getValue().containsKey("statusInfo"));
    }
}
