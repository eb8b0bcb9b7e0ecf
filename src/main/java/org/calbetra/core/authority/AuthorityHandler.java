/*
 * Loads authority settings from authority.properties on the classpath and turns @Authority
 * annotations into permission records. init must run before the getters or the analysis, because
 * every setting is read from the static config. analysisAuthority reads the annotation on each
 * IAuthorityInit bean's class. It builds one permission pojo per class, then one per annotated
 * public method through analysisMethod, all by reflection on configured class names. The pojos are
 * gathered in static maps along with blongTo links and the highest depth seen. Depth by depth,
 * they are matched against stored records through purviewService, and any new ones are saved; a
 * save also ensures an administrator role and root user and links them.
 */
package org.calbetra.core.authority;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.calbetra.core.annotations.Authority;
import org.calbetra.core.constant.CoreConstant;
import org.calbetra.core.exception.CalbetraException;
import org.calbetra.core.utils.ClassUtils;
import org.calbetra.core.utils.FileUtils;
import org.calbetra.core.utils.ObjectUtils;
import org.calbetra.core.utils.SpringUtils;
import org.calbetra.core.utils.StringUtils;

/**
 * 权限维护标注扫描处理
 */
public final class AuthorityHandler implements CoreConstant {

	private static final Logger logger = LoggerFactory
			.getLogger(AuthorityHandler.class);

	/**
	 * Filled only by init; before that, or for an absent key, every getter returns null.
	 */
	private static Properties config = new Properties();

	/**
	 * Pending permission pojos keyed by full url; a later pojo with the same url replaces the
	 * earlier one.
	 */
	private static Map<String, Object> savePojoMap = new HashMap<String, Object>();
	
	/**
	 * Maps a blongTo target url to the comma-joined urls that point at it, for targets not yet
	 * built when the link was read; an entry is consumed once the target pojo is seen.
	 */
	private static Map<String, String> blongToMap = new HashMap<String, String>();

	/**
	 * Highest depth among collected pojos; it bounds the depth-ordered save loop.
	 */
	private static int maxDepth = 0;

	/**
	 * 加载配置
	 */
	public static void init() {
		InputStreamReader reader = null;
		try {
			// A missing authority.properties gives a null stream, so the reader constructor throws
			// and init fails with CalbetraException.
			reader = new InputStreamReader(Thread.currentThread()
					.getContextClassLoader()
					.getResourceAsStream("authority.properties"), "UTF-8");
			// Loading through a Reader keeps the UTF-8 decoding, so non-ASCII names and values are
			// read correctly.
			config.load(reader);
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		} finally {
			// Runs on success and failure alike, so the stream is closed even when load throws.
			FileUtils.close(reader);
		}
	}

	/**
	 * 是否初始化权限
	 */
	public static boolean getInit() {
		// Only the text "true", in any letter case, enables this; a missing key gives null, which
		// parseBoolean turns into false.
		return Boolean.parseBoolean(config.getProperty("authority-init"));
	}

	/**
	 * 需要扫描的包
	 */
	public static String getScanPackage() {
		return config.getProperty("authority-scan-package");
	}

	/**
	 * 权限解析需要忽略的路径
	 */
	public static String getScanRegex() {
		return config.getProperty("authority-scan-regex");
	}

	/**
	 * 获取权限pojo名称
	 */
	public static String getPojo() {
		// Passed to ClassUtils.forClass, so it must name a loadable class; the role and user pojo
		// names are used the same way.
		return config.getProperty("authority-pojo");
	}

	/**
	 * 获取岗位pojo名称
	 */
	public static String getRolePojo() {
		return config.getProperty("authority-rule-pojo");
	}

	/**
	 * 获取用户pojo名称
	 */
	public static String getUserPojo() {
		return config.getProperty("authority-user-pojo");
	}

	/**
	 * 超级用户（拥有全局授权）
	 */
	public static String getRoot() {
		return config.getProperty("authority-root");
	}

	/**
	 * 超级用户密码
	 */
	public static String getPassword() {
		return config.getProperty("authority-password");
	}

	/**
	 * 白名单
	 */
	public static String getPassUrl() {
		return config.getProperty("authority-pass");
	}

	/**
	 * 登录路径
	 */
	public static String getLoginUrl() {
		return config.getProperty("authority-login");
	}

	/**
	 * 注销登录
	 */
	public static String getLogonUrl() {
		return config.getProperty("authority-logon");
	}

	/**
	 * 登录成功路径
	 */
	public static String getSuccessUrl() {
		return config.getProperty("authority-success");
	}

	/**
	 * 登录失败路径
	 */
	public static String getFailUrl() {
		return config.getProperty("authority-fail");
	}
	
	/**
	 * 获取配置级别
	 */
	public static String getLevel(){
		return config.getProperty("authority-level");
	}

	/**
	 * 分析Controller权限，并保存
	 */
	public static void analysisAuthority(
			Map<String, IAuthorityInit> authorityMap) throws Exception {
		// Returns before touching shared state or any service bean.
		if (ObjectUtils.isEmpty(authorityMap)) {
			logger.warn("没有找到相应的权限配置记录");
			return;
		}
		Set<String> keys = authorityMap.keySet();
		for (String key : keys) {
			Class<?> source = authorityMap.get(key).getClass();
			Authority authority = source.getAnnotation(Authority.class);
			if(ObjectUtils.isEmpty(authority)){
				continue;
			}
			String value = authority.value();
			// With the default "this", the first path of the class-level RequestMapping becomes
			// the url, e.g. @RequestMapping("/user") gives "/user".
			if (value.equals("this")) {
				RequestMapping mapping = source
						.getAnnotation(RequestMapping.class);
				value = ObjectUtils.getArrayIndex(mapping.value(), 0);
			}
			String name = authority.name();
			Integer index = authority.index();
			Integer depth = authority.depth();
			String platform = authority.platform();
			Class<?> pojoClass = ClassUtils.forClass(AuthorityHandler.getPojo());
			Object pojo = ClassUtils.newInstance(pojoClass);
			ClassUtils.setField(pojo, "name", name);
			ClassUtils.setField(pojo, "type", authority.type());
			ClassUtils.setField(pojo, "url", value);
			ClassUtils.setField(pojo, "orderNo", index);
			ClassUtils.setField(pojo, "parentPath", authority.parent());
			ClassUtils.setField(pojo, "depth", depth);
			ClassUtils.setField(pojo, "platform", platform);
			// When yes is false the class pojo is not saved, but its methods are still analysed
			// under its url.
			if (authority.yes() && ObjectUtils.isNotEmpty(value)) {
				savePojoMap.put(value, pojo);
			}
			// The class url becomes the prefix of every method url built in analysisMethod.
			analysisMethod(source, (String) ObjectUtils.init(value, ""), pojo);
			// Only registered class pojos raise maxDepth here; analysisMethod raises it for method
			// pojos.
			if (authority.yes() && maxDepth < depth.intValue()) {
				maxDepth = depth;
			}
		}

		Object bean = SpringUtils.getBean("purviewService");
		
		keys = savePojoMap.keySet();
		// The bump lets the loop reach maxDepth itself, e.g. maxDepth 3 becomes 4 and x runs 1, 2,
		// 3. Lower depths are handled first, and a pojo whose depth is 0 or negative is never
		// matched, saved or given an id.
		maxDepth++;
		List<Object> saveList = new ArrayList<Object>();
		for (int x = 1; x < maxDepth; x++) {
			for (String key : keys) {
				Object pojo = savePojoMap.get(key);
				Integer depth = (Integer) ClassUtils.getField(pojo, "depth");
				if (depth == x) {
					Object url = ClassUtils.getField(pojo, "url");
					// Attaches blongTo links left pending in blongToMap whose target turned out to
					// be a class-level pojo.
					String appendUrl = blongToMap.get(url);
					if(ObjectUtils.isNotEmpty(appendUrl)){
						ClassUtils.invokeMethod(pojo, "addPurview",
								new Class[] { String.class },
								new Object[] { appendUrl });
						blongToMap.remove(url);
					}
					// An existing record with this url keeps its id on the pojo and is not saved
					// again; only unknown urls go into saveList.
					Object storedPojo = ClassUtils.invokeMethod(bean,
							"findByUrl", new Class[] { String.class },
							new Object[] { url });
					if (ObjectUtils.isEmpty(storedPojo)) {
						saveList.add(pojo);
					} else {
						ClassUtils.setField(pojo, "id",
								ClassUtils.getField(storedPojo, "id"));
					}
				}
			}
		}
		// The role and user setup runs only when at least one new permission was saved, so a run
		// that finds no new urls skips it.
		if (saveList.size() > 0) {
			ClassUtils.invokeMethod(bean, "savePurviews", new Class[] { List.class }, new Object[] { saveList });
			
			Class<?> pojoClass = ClassUtils.forClass(AuthorityHandler.getRolePojo());
			Object pojo = ClassUtils.newInstance(pojoClass);
			
			String name = "系统管理员";
			
			ClassUtils.setField(pojo, "name", name);
			ClassUtils.setField(pojo, "type", "SYSTEM");
			ClassUtils.setField(pojo, "duty", "管理系统、保证系统正常运作");
			ClassUtils.setField(pojo, "status", 2);
			
			bean = SpringUtils.getBean("roleService");
			
			Object storedPojo = ClassUtils.invokeMethod(bean, "findByName",
					new Class[] { String.class }, new Object[] { name });
			String roleId;
			// After saveRole the id is read back from the same pojo, so saveRole must fill it in.
			if (ObjectUtils.isEmpty(storedPojo)) {
				ClassUtils.invokeMethod(bean, "saveRole",
						new Class[] { pojo.getClass() }, new Object[] { pojo });
				roleId = (String) ClassUtils.getField(pojo, "id");
			}
			else{
				roleId = (String)ClassUtils.getField(storedPojo, "id");
			}
			
			// Called with the role id whether the role was just created or already stored.
			ClassUtils.invokeMethod(bean, "genericsPositionPurview", new Class[] {String.class}, new Object[]{roleId});
			
			pojoClass = ClassUtils.forClass(AuthorityHandler.getUserPojo());
			pojo = ClassUtils.newInstance(pojoClass);
			
			String username = AuthorityHandler.getRoot();
			
			ClassUtils.setField(pojo, "name", "管理员");
			ClassUtils.setField(pojo, "username", username);
			ClassUtils.setField(pojo, "password", AuthorityHandler.getPassword());
			ClassUtils.setField(pojo, "status", 2);
			
			Object paramBean = SpringUtils.getBean("parameterService");

			// Stored parameter values become the root user's style and menu layout.
			String defaultStyle = (String) ClassUtils.invokeMethod(paramBean,
					"findParameterValue", new Class[] { String.class },
					new Object[] { "system_default_style" });
			String defaultMenuLayout = (String) ClassUtils.invokeMethod(
					paramBean, "findParameterValue",
					new Class[] { String.class },
					new Object[] { "menu_default_layout" });

			ClassUtils.setField(pojo, "style", defaultStyle);
			ClassUtils.setField(pojo, "menuLayout", defaultMenuLayout);
			
			bean = SpringUtils.getBean("userService");
			// The user is looked up by the configured root username, and its id is taken from the
			// stored record or from the newly saved pojo.
			storedPojo = ClassUtils.invokeMethod(bean, "findByUsername", new Class[] {String.class, String.class, String.class}, new Object[]{"ID", username, "2"});
			String userId;
			if(ObjectUtils.isEmpty(storedPojo)){
				ClassUtils.invokeMethod(bean, "saveUser", new Class[] {pojo.getClass()}, new Object[]{pojo});
				userId = (String)ClassUtils.getField(pojo, "id");
			}
			else{
				userId = (String)ClassUtils.getField(storedPojo, "id");
			}
			
			// Links the root user to the single administrator role.
			ClassUtils.invokeMethod(bean, "updatePositionEmployee", new Class[] {String.class, String[].class}, new Object[]{userId, new String[]{roleId}});
		}

		// Resetting the static state lets the next call start clean; blongTo targets that never
		// matched any pojo are dropped here.
		savePojoMap = new HashMap<String, Object>();
		blongToMap = new HashMap<String, String>();
		maxDepth = 0;
		
	}

	/**
	 * 解析Controller方法上的权限标注
	 */
	private static void analysisMethod(Class<?> source, String parentPath,
			Object parentPojo) {
		try {
			// getMethods returns public methods only, including inherited ones, so annotations on
			// non-public methods are ignored.
			Method[] methods = source.getMethods();
			if (ObjectUtils.isEmpty(methods)) {
				return;
			}
			// Holds only this class's pojos, so the second pass can link directly to targets in
			// the same class; other targets go to blongToMap.
			Map<String, Object> pojoMap = new HashMap<String, Object>();
			Class<?> pojoClass = null;
			for (Method method : methods) {
				Authority authority = method.getAnnotation(Authority.class);
				if (!ObjectUtils.isEmpty(authority)) {
					String value = authority.value();
					if (value.equals("this")) {
						RequestMapping mapping = method
								.getAnnotation(RequestMapping.class);
						// A method without RequestMapping, or with an empty path list, throws here
						// and is rethrown as CalbetraException.
						value = mapping.value()[0];
					}
					// The method url is appended to the class url, e.g. "/user" plus "/list" gives
					// "/user/list".
					value = new StringBuilder(String.valueOf(parentPath)).append(value)
							.toString();
					
					String blongTos = authority.blongTo();
					if(ObjectUtils.isNotEmpty(blongTos)){
						// A method with blongTo is not a permission of its own; the second pass
						// attaches it to its targets.
						continue;
					}
					
					String name = authority.name();
					Integer index = authority.index();
					String parent = authority.parent();
					Integer depth = authority.depth();
					String platform = authority.platform();
					pojoClass = ClassUtils.forClass(AuthorityHandler.getPojo());
					Object pojo = ClassUtils.newInstance(pojoClass);

					ClassUtils.setField(pojo, "name", name);
					ClassUtils.setField(pojo, "type", authority.type());
					ClassUtils.setField(pojo, "url", value);
					ClassUtils.setField(pojo, "orderNo", index);
					ClassUtils.setField(pojo, "depth", depth);
					ClassUtils.setField(pojo, "platform", platform);
					
					if(ObjectUtils.isNotEmpty(parent)){
						// A leading "#" marks an absolute parent, e.g. "#/sys" becomes "/sys";
						// otherwise "/add" under "/user" becomes "/user/add". An empty parent
						// stays empty.
						if(parent.startsWith("#")){
							parent = parent.substring(1);
						}
						else{
							parent = new StringBuilder(String.valueOf(parentPath)).append(parent).toString();
						}
					}
					
					ClassUtils.setField(pojo, "parentPath", parent);
					
					// Links recorded by earlier classes for this url are set as the purviews field
					// at once, then removed from the pending map.
					String appendUrl = blongToMap.get(value);
					if(ObjectUtils.isNotEmpty(appendUrl)){
						ClassUtils.setField(pojo, "purviews", appendUrl);
						blongToMap.remove(value);
					}

					pojoMap.put(value, pojo);

					if (maxDepth < depth) {
						maxDepth = depth;
					}
				}
			}
			// The second pass runs after every target in this class has been built, so a link
			// finds its target regardless of method order.
			for (Method method : methods) {
				Authority authority = method.getAnnotation(Authority.class);
				if (!ObjectUtils.isEmpty(authority)) {
					String blongTos = authority.blongTo();
					if(ObjectUtils.isNotEmpty(blongTos)){
						String value = authority.value();
						if (value.equals("this")) {
							RequestMapping mapping = method.getAnnotation(RequestMapping.class);
							value = mapping.value()[0];
						}
						value = new StringBuilder(String.valueOf(parentPath)).append(value).toString();
						// One blongTo may name several targets; each one is resolved with the same
						// "#" rule as parent.
						String[] blongToArray = StringUtils.split(blongTos);
						for(String blongTo : blongToArray){
							if(blongTo.startsWith("#")){
								blongTo = blongTo.substring(1);
							}
							else{
								blongTo = new StringBuilder(String.valueOf(parentPath)).append(blongTo).toString();
							}
							// A target in this class gets the url through addPurview; otherwise
							// the url is kept pending and joined with commas, e.g. "/a" then "/b"
							// gives "/a,/b".
							Object pojo = pojoMap.get(blongTo);
							if (ObjectUtils.isEmpty(pojo)) {
								String appendUrl = blongToMap.get(blongTo);
								if(ObjectUtils.isEmpty(appendUrl)){
									blongToMap.put(blongTo, value);
								}
								else{
									blongToMap.put(blongTo, new StringBuilder(appendUrl).append(",").append(value).toString());
								}
							} else {
								ClassUtils.invokeMethod(pojo, "addPurview", new Class[] { String.class }, new Object[] { value });
							}
						}
					}
				}
			}

			// Pojos reach the shared map only after both passes finish, so an exception leaves
			// this class's methods out.
			savePojoMap.putAll(pojoMap);
		} catch (Exception e) {
			// Any reflection failure reaches the caller as CalbetraException carrying only the
			// message.
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		}
	}
	
	/**
	 * 加载属性
	 */
	public static void loadPurviews(){
		try {
			Object bean = SpringUtils.getBean("purviewService");
			
			// The return value is not used here; the call is made only for its effect inside
			// purviewService.
			ClassUtils.invokeMethod(bean, "findAllPurviews");
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e.getMessage());
		}
	}
}
