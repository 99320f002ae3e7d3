package com.midedor.ticketapp;

import org.junit.After;
import org.junit.Before;

import ticketservice.TicketService;

/** Each test gets a fresh ticket-service stand-in, with the app pointed at it. */
abstract class ServiceTest {
    protected TicketService service;

    @Before
    public void startService() {
        service = Support.startService();
    }

    @After
    public void stopService() {
        // Stops the server so its port and threads do not outlive the test.
        service.stop();
    }
}
