package com.welrolio.map.types;

import com.welrolio.map.setting.Busscheme;

/**
 * One bus scheme of a route answer, as BusRoutesParser reads it: a Busscheme that the parsers
 * can return.
 */
public class BusRoutes extends Busscheme implements WelrolioMapType {

	private static final long serialVersionUID = 1L;
}
