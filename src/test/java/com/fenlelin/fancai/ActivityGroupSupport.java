package com.fenlelin.fancai;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Proxy;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric 的 ActivityThread 没有系统 Context, SDK 35 启动 LocalActivityManager 的子 Activity 时会先检查
 * SDK 沙箱 Activity 而出错; 关掉这个开关, ActivityGroup (MainTab 的选项卡) 才能运行
 */
public final class ActivityGroupSupport {

	private ActivityGroupSupport() {
	}

	public static void enable() {
		final FeatureFlags real = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		if (Proxy.isProxyClass(real.getClass())) {
			return;
		}
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(
				FeatureFlags.class.getClassLoader(), new Class<?>[] { FeatureFlags.class },
				(proxy, method, args) -> "sandboxActivitySdkBasedContext".equals(method.getName())
						? Boolean.FALSE : method.invoke(real, args)));
	}
}
