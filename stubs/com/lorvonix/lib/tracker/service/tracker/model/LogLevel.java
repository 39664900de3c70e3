// Stand-in for the host tracker's log levels.
package com.lorvonix.lib.tracker.service.tracker.model;

public enum LogLevel {
    DEBUG, INFO, WARNING, ERROR
}
