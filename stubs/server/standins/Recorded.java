package standins;

import java.util.Collections;
import java.util.Map;

/**
 * 替身服务器收到的一次请求 (供测试查看).
 */
public final class Recorded {
	public final String method;
	// 不带端口的主机名
	public final String host;
	public final String path;
	// 查询串、表单和 multipart 文本字段, 已按 UTF-8 解码
	public final Map<String, String> params;
	// multipart 文件字段 -> 字节数
	public final Map<String, Integer> files;

	Recorded(String method, String host, String path, Map<String, String> params, Map<String, Integer> files) {
		this.method = method;
		this.host = host;
		this.path = path;
		this.params = Collections.unmodifiableMap(params);
		this.files = Collections.unmodifiableMap(files);
	}
}
