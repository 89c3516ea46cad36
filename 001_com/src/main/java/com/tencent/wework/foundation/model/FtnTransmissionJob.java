package com.tencent.wework.foundation.model;

public class FtnTransmissionJob {
}
