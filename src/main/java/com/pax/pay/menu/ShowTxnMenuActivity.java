/*
 * Builds a menu for viewing transactions and pre-authorizations, where each entry appears only
 * when its SysParam flag is true. Tapping an entry starts the matching ShowTrans or
 * ShowPreAuthTrans flow.
 */
package com.pax.pay.menu;

import com.pax.edc.R;
import com.pax.pay.trans.ShowPreAuthTrans;
import com.pax.pay.trans.ShowTrans;
import com.pax.settings.SysParam;
import com.pax.view.MenuPage;

import java.util.ArrayList;
import java.util.List;

public class ShowTxnMenuActivity extends BaseMenuActivity implements MenuPage.OnProcessListener{
    private List<MenuPage.TransItem> menuList = new ArrayList<>();

    @Override
    public MenuPage createMenuPage() {
        menuList.clear();
        MenuPage.Builder builder = new MenuPage.Builder(this, 4, 2);
        // Both entries are optional, so their positions shift; process therefore matches by name
        // instead of by a fixed index.
        if(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_SHOW_TRANS))
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_show),R.drawable.app_taka));
        if(SysParam.getInstance().getBoolean(R.string.TRANS_HIDE_SHOW_PREAUTH))
            menuList.add(new MenuPage.TransItem(getString(R.string.trans_show_preauth),R.drawable.app_auth));

        for (MenuPage.TransItem item : menuList){
            builder.addTransItem(item.getName(),item.getImageId());
        }
        MenuPage menuPage = builder.create();
        menuPage.setOnProcessListener(this);
        return menuPage;
    }

    @Override
    public void process(int position) {
        // With only the pre-auth flag on, position 0 is the pre-auth entry, and the name lookup
        // still routes it correctly.
        String menuName = menuList.get(position).getName();
        if (menuName.equals(getString(R.string.trans_show))) {
            new ShowTrans(ShowTxnMenuActivity.this, null).execute();
        } else if (menuName.equals(getString(R.string.trans_show_preauth))) {
            new ShowPreAuthTrans(ShowTxnMenuActivity.this, null).execute();
        }
    }
}
