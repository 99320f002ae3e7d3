/*
 * Web page that loads the link held in the retail_sale_link string resource, titled with the
 * menu_faq_message string.
 */
package com.midedor.kelvin.ticketapp.page;

import com.midedor.kelvin.ticketapp.base.WebFragment;
import com.midedor.ticketapp.R;

public final class RetailSalePage extends WebFragment {

    public static RetailSalePage newInstance() {
        final RetailSalePage page = new RetailSalePage();
        page.loadLinkById(R.string.retail_sale_link);
        return page;
    }

    @Override
    public int getTitleRes() {
        return R.string.menu_faq_message;
    }
}
