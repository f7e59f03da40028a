package com.zalralor.devpackage.events;

/**
 * A list tab of the sessions screen.
 */
public class EventsSessionsListFragment extends EventsSimpleListFragment {
}
