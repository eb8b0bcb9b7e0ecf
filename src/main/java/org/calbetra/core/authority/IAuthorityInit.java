package org.calbetra.core.authority;

/**
 * 空接口，主类标注权限拓展
 */
public interface IAuthorityInit {

}
