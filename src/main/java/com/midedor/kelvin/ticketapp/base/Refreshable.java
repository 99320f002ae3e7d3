package com.midedor.kelvin.ticketapp.base;

/**
 * Contract for views that can reload their content on demand.
 */
public interface Refreshable {
    public void refresh();
}
