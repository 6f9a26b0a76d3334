package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** The JS service groups for the tests, while ARouter$$Root$$middleware waits for JSIScan. */
public class ARouter$$Root$$jsitest implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("commonBiz", ARouter$$Group$$commonBiz.class);
    routes.put("commonService", ARouter$$Group$$jsitest.class);
  }
}
