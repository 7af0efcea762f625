/* Stand-in for com.hiti.usb.service.Action (see ServiceConnector). */
package com.hiti.usb.service;

public enum Action {
    USB_COMMAND_RESUME_JOB, USB_PRINT_PHOTOS
}
