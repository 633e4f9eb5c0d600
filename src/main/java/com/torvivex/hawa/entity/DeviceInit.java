package com.torvivex.hawa.entity;

import lombok.Getter;
import lombok.Setter;

/** Answer of device/init: the token this install signs its requests with. */
@Getter
@Setter
public class DeviceInit {
    private String deviceToken;
}
