package com.branobex.entity;

import java.io.Serializable;

/**
 * A doctor's submitted profile awaiting review.
 */
public class DoctorInfoVerify implements Serializable {


}
