package com.valmelor.global.gamesdk

/**
 * A custom analytics event, sent to every backend under eventName.
 */
class EventType(val eventName: String)
