/*
 * Keeps purviews, roles, users and parameters in plain lists and a map. Lookups are linear scans
 * by one field, and every saved record gets a fresh 32-character id. The tests read its flags,
 * counter and live lists to check what the core did at start: whether MySQL parameters were set,
 * how often all purviews were loaded, and which roles and users were created. The lists are plain
 * ArrayLists with no locking.
 */
package org.calbetra.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.calbetra.core.utils.StringUtils;
import org.calbetra.example.pojo.Purview;
import org.calbetra.example.pojo.Role;
import org.calbetra.example.pojo.User;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The example's systemService, purviewService, roleService, userService and parameterService:
 * the calls that the core makes by name, on records kept in memory.
 */
public class MemoryStore {

	private static final Logger logger = LoggerFactory.getLogger(MemoryStore.class);

	private boolean mySqlParamSet;
	/**
	 * Counts findAllPurviews calls; the admin test expects exactly one after start.
	 */
	private int purviewLoads;
	private List<Purview> purviews = new ArrayList<Purview>();
	private List<Role> roles = new ArrayList<Role>();
	private List<User> users = new ArrayList<User>();
	/**
	 * Seeded in the constructor; a key not put there gives null.
	 */
	private Map<String, String> parameters = new HashMap<String, String>();

	/**
	 * The admin test expects the created user to end up with style 'default', the value seeded
	 * here.
	 */
	public MemoryStore() {
		parameters.put("system_default_style", "default");
		parameters.put("menu_default_layout", "left");
	}

	public void initMySqlParam() {
		mySqlParamSet = true;
		logger.info("MySQL parameters set");
	}

	/**
	 * Returns the first purview whose url equals the argument, or null when none matches.
	 */
	public Purview findByUrl(String url) {
		for (Purview purview : purviews) {
			if (purview.getUrl().equals(url)) {
				return purview;
			}
		}
		return null;
	}

	/**
	 * Each purview gets a new id and is appended in the given order. The admin test expects depth
	 * never to decrease along the stored list, so the order passed in is shallowest first.
	 */
	public void savePurviews(List<Purview> list) {
		for (Purview purview : list) {
			purview.setId(StringUtils.uuid());
			purviews.add(purview);
			logger.info("purview saved: {} (depth {}, parent {}, purviews {})", purview, purview.getDepth(), purview.getParentPath(), purview.getPurviews());
		}
	}

	/**
	 * Returns the live list, not a copy, so a test that removes from it changes what the store
	 * holds.
	 */
	public List<Purview> findAllPurviews() {
		purviewLoads++;
		logger.info("{} purviews loaded", purviews.size());
		return purviews;
	}

	/**
	 * Exact match on name; null when no role has it.
	 */
	public Role findByName(String name) {
		for (Role role : roles) {
			if (role.getName().equals(name)) {
				return role;
			}
		}
		return null;
	}

	public void saveRole(Role role) {
		role.setId(StringUtils.uuid());
		roles.add(role);
		logger.info("role saved: {}", role.getName());
	}

	/**
	 * Only logs; nothing is stored or granted here.
	 */
	public void genericsPositionPurview(String roleId) {
		logger.info("role {} holds all {} purviews", roleId, purviews.size());
	}

	/**
	 * field and status are not used; only username is compared.
	 */
	public User findByUsername(String field, String username, String status) {
		for (User user : users) {
			if (user.getUsername().equals(username)) {
				return user;
			}
		}
		return null;
	}

	public void saveUser(User user) {
		user.setId(StringUtils.uuid());
		users.add(user);
		logger.info("user saved: {}", user.getUsername());
	}

	/**
	 * Replaces the role array on every user with that id; ids come from random UUIDs, so at most
	 * one matches. An unknown id changes nothing but is still logged.
	 */
	public void updatePositionEmployee(String userId, String[] roleIds) {
		for (User user : users) {
			if (user.getId().equals(userId)) {
				user.setRoleIds(roleIds);
			}
		}
		logger.info("user {} given roles {}", userId, Arrays.toString(roleIds));
	}

	public String findParameterValue(String key) {
		return parameters.get(key);
	}

	public boolean isMySqlParamSet() {
		return mySqlParamSet;
	}
	public int getPurviewLoads() {
		return purviewLoads;
	}
	public List<Purview> getPurviews() {
		return purviews;
	}
	public List<Role> getRoles() {
		return roles;
	}
	public List<User> getUsers() {
		return users;
	}
}
