package com.tencent.weworklocal.foundation.model;

public class FtnTransmissionJob {
}
