/*
 * Declares no members, so it carries only what BaseVo provides.
 */
package com.branobex.vo;

import com.branobex.entity.BaseVo;

@SuppressWarnings("serial")
public class SelectTimerInTodayVo extends BaseVo {

}
