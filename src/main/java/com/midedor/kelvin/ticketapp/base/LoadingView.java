/*
 * Contract for a component that can show and hide a loading indicator.
 */
package com.midedor.kelvin.ticketapp.base;

public interface LoadingView {
    public void showLoading();
    public void hideLoading();
}
