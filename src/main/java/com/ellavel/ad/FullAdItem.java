/*
 * Plain holder for one ad record's fields, all kept as raw strings.
 */
package com.ellavel.ad;

public class FullAdItem {
	public String id;//广告id
	public String type;// 广告类型
	public String url;// 地址
	public String invalid;// 是否有效
	public String times;// 秒
	public String s_time;// 开始时间
	public String e_time;// 结束时间
	public String src;// 资源地址
}
