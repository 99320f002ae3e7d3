/*
 * Shows the terms page as a WebFragment titled menu_Term_message; newInstance is what sets the
 * link it loads, taken from the declaration_link resource.
 */
package com.midedor.kelvin.ticketapp.page;

import com.midedor.kelvin.ticketapp.base.WebFragment;
import com.midedor.ticketapp.R;

public final class TermsFragment extends WebFragment {
    @Override
    public final int getTitleRes() {
        return R.string.menu_Term_message;
    }

    public static TermsFragment newInstance() {
        // 创建一个包裹所需Html链接的Fragment
        final TermsFragment declarationFragment = new TermsFragment();
        declarationFragment.loadLinkById(R.string.declaration_link);
        return declarationFragment;
    }
}
