package com.elvoza.puddingvoice.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import app.db.impl.DictationStatsDaoImpl
import app.db.impl.DictionaryWordDao_Impl
import app.db.impl.HistoryDao_Impl
import app.db.impl.OperationFlowDaoImpl
import app.db.impl.UserDao_Impl
import com.elvoza.puddingvoice.db.dao.DictationStatsDao
import com.elvoza.puddingvoice.db.dao.DictionaryWordDao
import com.elvoza.puddingvoice.db.dao.HistoryDao
import com.elvoza.puddingvoice.db.dao.OperationFlowDao
import com.elvoza.puddingvoice.db.dao.UserDao
import javax.annotation.processing.Generated
import kotlin.reflect.KClass

/**
 * 应用数据库实现类。
 * 
 * <p>本文件是应用数据库的实现类，由Room注解处理器生成。
 * 它继承了{@link AppDatabase}抽象类，负责延迟创建各DAO对象，
 * 并提供数据库打开委托和失效跟踪器。</p>
 */
@Generated(value = ["androidx.room.RoomProcessor"])
public class AppDatabase_Impl : AppDatabase() {
    private val _historyDao: Lazy<HistoryDao> = lazy {
        HistoryDao_Impl(this)
    }

    private val _dictionaryWordDao: Lazy<DictionaryWordDao> = lazy {
        DictionaryWordDao_Impl(this)
    }

    private val _dictationStatsDao: Lazy<DictationStatsDao> = lazy {
        DictationStatsDaoImpl(this)
    }

    private val _userDao: Lazy<UserDao> = lazy {
        UserDao_Impl(this)
    }

    private val _operationFlowDao: Lazy<OperationFlowDao> = lazy {
        OperationFlowDaoImpl(this)
    }

    protected override fun createOpenDelegate(): RoomOpenDelegate = SchemaOpenDelegate(this)

    /** Lets the open delegate start the invalidation tracker on the opened connection. */
    internal fun initInvalidationTracker(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)

    protected override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap = mutableMapOf<String, String>()
        val viewTables = mutableMapOf<String, MutableSet<String>>()
        return InvalidationTracker(this, shadowTablesMap, viewTables, "history_entry", "dictionary_word", "dictation_stats", "user", "operation_flow")
    }

    public override fun clearAllTables() {
        super.performClear(false, "history_entry", "dictionary_word", "dictation_stats", "user", "operation_flow")
    }

    protected override fun getRequiredTypeConverterClasses(): MutableMap<KClass<out Any>, List<KClass<out Any>>> {
        val _typeConvertersMap = mutableMapOf<KClass<out Any>, List<KClass<out Any>>>()
        _typeConvertersMap[HistoryDao::class] = emptyList()
        _typeConvertersMap[DictionaryWordDao::class] = emptyList()
        _typeConvertersMap[DictationStatsDao::class] = emptyList()
        _typeConvertersMap[UserDao::class] = emptyList()
        _typeConvertersMap[OperationFlowDao::class] = emptyList()
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecClasses(): MutableSet<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet = mutableSetOf<KClass<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations = mutableListOf<Migration>()
        return _autoMigrations
    }

    public override fun getHistoryDao(): HistoryDao = _historyDao.value

    public override fun getDictionaryWordDao(): DictionaryWordDao = _dictionaryWordDao.value

    public override fun getDictationStatsDao(): DictationStatsDao = _dictationStatsDao.value

    public override fun getUserDao(): UserDao = _userDao.value

    public override fun getOperationFlowDao(): OperationFlowDao = _operationFlowDao.value
}
