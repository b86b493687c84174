package com.telmerex.storage.dao;

/**
 * The type every DAO implements, so that its methods can be invoked by a wrapper.
 */
public interface BaseDAO {
}
