/*
 * Serves plain-text endpoints under /demo whose @Authority marks describe a menu tree by path,
 * depth and parent. list reports the admin and web online counts from the cache. send passes its
 * content to the message bean named exampleBean. logout invalidates the session, which is how the
 * tests bring the session counters back down.
 */
package org.calbetra.example;

import javax.servlet.http.HttpServletRequest;

import org.calbetra.core.annotations.Authority;
import org.calbetra.core.annotations.JLogger;
import org.calbetra.core.authority.IAuthorityInit;
import org.calbetra.core.cache.CacheFactory;
import org.calbetra.core.cache.CacheSession;
import org.calbetra.core.constant.CoreConstant;
import org.calbetra.core.utils.MessageUtils;
import org.calbetra.core.utils.SystemUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Its @Authority marks become purviews at the admin start: /demo, then /demo/list and /demo/send
 * under it, then /demo/edit under /demo/list, which /demo/save belongs to.
 */
@Controller
@RequestMapping("/demo")
@Authority(name = "示例")
public class DemoController implements IAuthorityInit {

	/**
	 * The tests expect '#/demo' to become the parent path /demo, and edit's relative '/list' to
	 * become /demo/list.
	 */
	@Authority(name = "列表", parent = "#/demo", depth = 2)
	@JLogger
	@RequestMapping("/list")
	@ResponseBody
	public String list(HttpServletRequest request) {
		// getSession() creates a session when the request has none, so a first call opens one; the
		// tests see the admin or web session count rise by one after it.
		String id = request.getSession().getId();
		CacheSession cache = CacheFactory.createCache();
		try {
			// Both keys go through SystemUtils.getKey, so on the admin side they carry the project
			// prefix, as in the 'calbetra-admin:adminSessionCount' key that AdminAppTest reads.
			return "session " + id + ", online: admin " + cache.get(SystemUtils.getKey(CoreConstant.CACHE_ADMIN_SESSION_COUNT_KEY))
					+ ", web " + cache.get(SystemUtils.getKey(CoreConstant.CACHE_WEB_SESSION_COUNT_KEY));
		} finally {
			// The cache session is closed in finally, so it is released even when a get throws.
			cache.close();
		}
	}

	@Authority(name = "编辑", parent = "/list", depth = 3)
	@RequestMapping("/edit")
	@ResponseBody
	public String edit() {
		return "edit";
	}

	/**
	 * This mark has no depth or parent. blongTo adds /demo/save to edit's list of paths instead of
	 * making a purview of its own, so only four purviews get saved.
	 */
	@Authority(name = "保存", blongTo = "/edit")
	@RequestMapping("/save")
	@ResponseBody
	public String save() {
		return "saved";
	}

	@Authority(name = "发送消息", parent = "#/demo", index = 2, depth = 2)
	@RequestMapping("/send")
	@ResponseBody
	public String send(@RequestParam("content") String content) {
		// The tests wait for delivery and expect the bean to get the JSON form of content.
		MessageUtils.sendMessage("exampleBean", content);
		return "sent";
	}

	@RequestMapping("/logout")
	@ResponseBody
	public String logout(HttpServletRequest request) {
		// The tests expect the session count to drop by one after this.
		request.getSession().invalidate();
		return "logged out";
	}
}
