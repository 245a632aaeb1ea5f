package com.branobex.entity;

/**
 * A doctor's submitted profile awaiting review.
 */
public class DoctorInfoVerify {
}
