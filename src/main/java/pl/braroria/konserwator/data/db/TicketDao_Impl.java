/*
 * Stores ticket rows in the SQLite table tickets through Room and reads them back as TicketEntity
 * objects, either as one-off suspend calls or as Flows that re-run their query whenever the table
 * changes. Writes go through upsert, deleteAll and deleteNotIn, each in its own transaction. Reads
 * map the twenty columns by name into TicketEntity's constructor, in the same order the insert
 * binds them. The RoomDatabase handle and the two statements built in the constructor are shared
 * by every call on one instance.
 */
package pl.braroria.konserwator.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TicketDao_Impl implements TicketDao {
  // Database handle for every query, transaction and statement below; the Flows also register
  // their table observers on it.
  private final RoomDatabase __db;

  // Built once and reused by every upsert call; it compiles the INSERT text from createQuery and
  // fills it through bind for each entity.
  private final EntityInsertionAdapter<TicketEntity> __insertionAdapterOfTicketEntity;

  // Reusable DELETE statement; callers must acquire it and release it again, so concurrent
  // deleteAll calls do not share one compiled statement at the same time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the insert adapter and the delete statement; neither compiles any SQL until first
  // use.
  public TicketDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTicketEntity = new EntityInsertionAdapter<TicketEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE makes an insert that hits a uniqueness or primary-key conflict delete
        // the old row and write the new one, so calling upsert twice with the same ticket leaves
        // one row. The column order here fixes the placeholder indexes 1 to 20 used in bind.
        return "INSERT OR REPLACE INTO `tickets` (`uuid`,`numer`,`temat`,`opis`,`statusId`,`statusNazwa`,`statusColor`,`statusIsOpen`,`priorityNazwa`,`priorityColor`,`placowkaNazwa`,`assigneeName`,`assigneeId`,`reporterName`,`reporterEmail`,`updatedAt`,`createdAt`,`lastMessageAt`,`closedAt`,`dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TicketEntity entity) {
        // Positions are 1-based and must follow the column list above; swapping two bind indexes
        // would silently store values in the wrong columns. uuid, numer, temat and opis have no
        // null branch, so the entity must supply them.
        statement.bindString(1, entity.getUuid());
        statement.bindString(2, entity.getNumer());
        statement.bindString(3, entity.getTemat());
        statement.bindString(4, entity.getOpis());
        // Nullable columns bind SQL NULL explicitly; for the Long fields this check also keeps an
        // unboxing of null from being attempted.
        if (entity.getStatusId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getStatusId());
        }
        if (entity.getStatusNazwa() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getStatusNazwa());
        }
        if (entity.getStatusColor() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getStatusColor());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // readers below turn any non-zero value back into true.
        final int _tmp = entity.getStatusIsOpen() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (entity.getPriorityNazwa() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getPriorityNazwa());
        }
        if (entity.getPriorityColor() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPriorityColor());
        }
        if (entity.getPlacowkaNazwa() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getPlacowkaNazwa());
        }
        if (entity.getAssigneeName() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getAssigneeName());
        }
        if (entity.getAssigneeId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getAssigneeId());
        }
        if (entity.getReporterName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getReporterName());
        }
        // reporterEmail, updatedAt and createdAt are bound as plain strings with no null branch,
        // like the first four columns.
        statement.bindString(15, entity.getReporterEmail());
        statement.bindString(16, entity.getUpdatedAt());
        statement.bindString(17, entity.getCreatedAt());
        if (entity.getLastMessageAt() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getLastMessageAt());
        }
        if (entity.getClosedAt() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getClosedAt());
        }
        // dirty is written as 1 or 0 in the same way as statusIsOpen, in the last placeholder, 20.
        final int _tmp_1 = entity.getDirty() ? 1 : 0;
        statement.bindLong(20, _tmp_1);
      }
    };
    // Plain DELETE with no WHERE clause and no arguments, so one compiled statement can serve
    // every deleteAll call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM tickets";
        return _query;
      }
    };
  }

  @Override
  public Object upsert(final List<TicketEntity> tickets,
      final Continuation<? super Unit> $completion) {
    // The true flag makes Room run the callable on its transaction dispatcher; the callable still
    // opens its own transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The whole list is inserted inside one transaction: either every entity lands or, if one
        // insert throws, endTransaction rolls all of them back. An empty list commits an empty
        // transaction and changes nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTicketEntity.insert(tickets);
          // Marking success before endTransaction is what makes endTransaction commit instead of
          // roll back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and on exceptions alike, so the transaction is never left open; the
          // exception itself still propagates to the caller.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // Same dispatch as upsert: a write that suspends the caller until the delete has committed.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Takes the shared statement; it must go back through release in the outer finally, even
        // if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          // The transaction sits inside the acquire/release pair, so the statement is released
          // only after the transaction has been ended.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the statement for reuse by later deleteAll calls whatever happened above.
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<TicketEntity>> observeAll() {
    // Newest first by updatedAt; the ordering compares the stored strings, so it follows time
    // order only when every value uses the same sortable text format.
    final String _sql = "SELECT * FROM tickets ORDER BY updatedAt DESC";
    // Pooled query object with room for zero arguments; it stays held for as long as the Flow's
    // callable is alive.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Flow runs the callable on collection and again each time a write touches the tickets
    // table, emitting a fresh list each time; false means the read is not wrapped in a
    // transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"tickets"}, new Callable<List<TicketEntity>>() {
      @Override
      @NonNull
      public List<TicketEntity> call() throws Exception {
        // Each emission opens a new cursor over the same query object, which is why the query
        // cannot be released after one run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run rather than per row; if any of the
          // twenty names is missing from the result, this throws instead of reading the wrong
          // column.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfNumer = CursorUtil.getColumnIndexOrThrow(_cursor, "numer");
          final int _cursorIndexOfTemat = CursorUtil.getColumnIndexOrThrow(_cursor, "temat");
          final int _cursorIndexOfOpis = CursorUtil.getColumnIndexOrThrow(_cursor, "opis");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
          final int _cursorIndexOfStatusNazwa = CursorUtil.getColumnIndexOrThrow(_cursor, "statusNazwa");
          final int _cursorIndexOfStatusColor = CursorUtil.getColumnIndexOrThrow(_cursor, "statusColor");
          final int _cursorIndexOfStatusIsOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "statusIsOpen");
          final int _cursorIndexOfPriorityNazwa = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityNazwa");
          final int _cursorIndexOfPriorityColor = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityColor");
          final int _cursorIndexOfPlacowkaNazwa = CursorUtil.getColumnIndexOrThrow(_cursor, "placowkaNazwa");
          final int _cursorIndexOfAssigneeName = CursorUtil.getColumnIndexOrThrow(_cursor, "assigneeName");
          final int _cursorIndexOfAssigneeId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigneeId");
          final int _cursorIndexOfReporterName = CursorUtil.getColumnIndexOrThrow(_cursor, "reporterName");
          final int _cursorIndexOfReporterEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "reporterEmail");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfLastMessageAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageAt");
          final int _cursorIndexOfClosedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "closedAt");
          final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
          // Sized from the row count so the list does not grow while rows are added; an empty
          // table yields an empty list, not null.
          final List<TicketEntity> _result = new ArrayList<TicketEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketEntity _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpNumer;
            _tmpNumer = _cursor.getString(_cursorIndexOfNumer);
            final String _tmpTemat;
            _tmpTemat = _cursor.getString(_cursorIndexOfTemat);
            final String _tmpOpis;
            _tmpOpis = _cursor.getString(_cursorIndexOfOpis);
            final Long _tmpStatusId;
            // Nullable columns are tested with isNull first because getLong on NULL would give 0
            // and a statusId of 0 would be indistinguishable from no status.
            if (_cursor.isNull(_cursorIndexOfStatusId)) {
              _tmpStatusId = null;
            } else {
              _tmpStatusId = _cursor.getLong(_cursorIndexOfStatusId);
            }
            final String _tmpStatusNazwa;
            if (_cursor.isNull(_cursorIndexOfStatusNazwa)) {
              _tmpStatusNazwa = null;
            } else {
              _tmpStatusNazwa = _cursor.getString(_cursorIndexOfStatusNazwa);
            }
            final String _tmpStatusColor;
            if (_cursor.isNull(_cursorIndexOfStatusColor)) {
              _tmpStatusColor = null;
            } else {
              _tmpStatusColor = _cursor.getString(_cursorIndexOfStatusColor);
            }
            final boolean _tmpStatusIsOpen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatusIsOpen);
            // Reverses the 1/0 encoding used in bind: a stored 0 gives false and any other
            // integer, for example 1 or 2, gives true.
            _tmpStatusIsOpen = _tmp != 0;
            final String _tmpPriorityNazwa;
            if (_cursor.isNull(_cursorIndexOfPriorityNazwa)) {
              _tmpPriorityNazwa = null;
            } else {
              _tmpPriorityNazwa = _cursor.getString(_cursorIndexOfPriorityNazwa);
            }
            final String _tmpPriorityColor;
            if (_cursor.isNull(_cursorIndexOfPriorityColor)) {
              _tmpPriorityColor = null;
            } else {
              _tmpPriorityColor = _cursor.getString(_cursorIndexOfPriorityColor);
            }
            final String _tmpPlacowkaNazwa;
            if (_cursor.isNull(_cursorIndexOfPlacowkaNazwa)) {
              _tmpPlacowkaNazwa = null;
            } else {
              _tmpPlacowkaNazwa = _cursor.getString(_cursorIndexOfPlacowkaNazwa);
            }
            final String _tmpAssigneeName;
            if (_cursor.isNull(_cursorIndexOfAssigneeName)) {
              _tmpAssigneeName = null;
            } else {
              _tmpAssigneeName = _cursor.getString(_cursorIndexOfAssigneeName);
            }
            final Long _tmpAssigneeId;
            if (_cursor.isNull(_cursorIndexOfAssigneeId)) {
              _tmpAssigneeId = null;
            } else {
              _tmpAssigneeId = _cursor.getLong(_cursorIndexOfAssigneeId);
            }
            final String _tmpReporterName;
            if (_cursor.isNull(_cursorIndexOfReporterName)) {
              _tmpReporterName = null;
            } else {
              _tmpReporterName = _cursor.getString(_cursorIndexOfReporterName);
            }
            final String _tmpReporterEmail;
            _tmpReporterEmail = _cursor.getString(_cursorIndexOfReporterEmail);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpLastMessageAt;
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null;
            } else {
              _tmpLastMessageAt = _cursor.getString(_cursorIndexOfLastMessageAt);
            }
            final String _tmpClosedAt;
            if (_cursor.isNull(_cursorIndexOfClosedAt)) {
              _tmpClosedAt = null;
            } else {
              _tmpClosedAt = _cursor.getString(_cursorIndexOfClosedAt);
            }
            final boolean _tmpDirty;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDirty);
            _tmpDirty = _tmp_1 != 0;
            // The argument order must match TicketEntity's constructor and mirror the column list
            // in the INSERT, or fields would be swapped.
            _item = new TicketEntity(_tmpUuid,_tmpNumer,_tmpTemat,_tmpOpis,_tmpStatusId,_tmpStatusNazwa,_tmpStatusColor,_tmpStatusIsOpen,_tmpPriorityNazwa,_tmpPriorityColor,_tmpPlacowkaNazwa,_tmpAssigneeName,_tmpAssigneeId,_tmpReporterName,_tmpReporterEmail,_tmpUpdatedAt,_tmpCreatedAt,_tmpLastMessageAt,_tmpClosedAt,_tmpDirty);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed even if mapping a row throws, so each re-run leaves no cursor open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released when the callable is garbage-collected, not after a run, because the Flow may
        // re-run the same bound query many times.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<TicketEntity>> observeMine(final long userId) {
    // Rows whose assigneeId is NULL never satisfy the equality, so unassigned tickets are never
    // part of this list.
    final String _sql = "SELECT * FROM tickets WHERE assigneeId = ? ORDER BY updatedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // userId is bound once here, so the returned Flow stays tied to that user; a different user
    // needs a new call.
    _statement.bindLong(_argIndex, userId);
    // Watches the same tickets table, so any write there re-runs the filtered query even when no
    // row for this user changed.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"tickets"}, new Callable<List<TicketEntity>>() {
      @Override
      @NonNull
      public List<TicketEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfNumer = CursorUtil.getColumnIndexOrThrow(_cursor, "numer");
          final int _cursorIndexOfTemat = CursorUtil.getColumnIndexOrThrow(_cursor, "temat");
          final int _cursorIndexOfOpis = CursorUtil.getColumnIndexOrThrow(_cursor, "opis");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
          final int _cursorIndexOfStatusNazwa = CursorUtil.getColumnIndexOrThrow(_cursor, "statusNazwa");
          final int _cursorIndexOfStatusColor = CursorUtil.getColumnIndexOrThrow(_cursor, "statusColor");
          final int _cursorIndexOfStatusIsOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "statusIsOpen");
          final int _cursorIndexOfPriorityNazwa = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityNazwa");
          final int _cursorIndexOfPriorityColor = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityColor");
          final int _cursorIndexOfPlacowkaNazwa = CursorUtil.getColumnIndexOrThrow(_cursor, "placowkaNazwa");
          final int _cursorIndexOfAssigneeName = CursorUtil.getColumnIndexOrThrow(_cursor, "assigneeName");
          final int _cursorIndexOfAssigneeId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigneeId");
          final int _cursorIndexOfReporterName = CursorUtil.getColumnIndexOrThrow(_cursor, "reporterName");
          final int _cursorIndexOfReporterEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "reporterEmail");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfLastMessageAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageAt");
          final int _cursorIndexOfClosedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "closedAt");
          final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
          // Every row is mapped exactly as in observeAll; only the WHERE clause and its bound
          // argument differ.
          final List<TicketEntity> _result = new ArrayList<TicketEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TicketEntity _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpNumer;
            _tmpNumer = _cursor.getString(_cursorIndexOfNumer);
            final String _tmpTemat;
            _tmpTemat = _cursor.getString(_cursorIndexOfTemat);
            final String _tmpOpis;
            _tmpOpis = _cursor.getString(_cursorIndexOfOpis);
            final Long _tmpStatusId;
            if (_cursor.isNull(_cursorIndexOfStatusId)) {
              _tmpStatusId = null;
            } else {
              _tmpStatusId = _cursor.getLong(_cursorIndexOfStatusId);
            }
            final String _tmpStatusNazwa;
            if (_cursor.isNull(_cursorIndexOfStatusNazwa)) {
              _tmpStatusNazwa = null;
            } else {
              _tmpStatusNazwa = _cursor.getString(_cursorIndexOfStatusNazwa);
            }
            final String _tmpStatusColor;
            if (_cursor.isNull(_cursorIndexOfStatusColor)) {
              _tmpStatusColor = null;
            } else {
              _tmpStatusColor = _cursor.getString(_cursorIndexOfStatusColor);
            }
            final boolean _tmpStatusIsOpen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatusIsOpen);
            _tmpStatusIsOpen = _tmp != 0;
            final String _tmpPriorityNazwa;
            if (_cursor.isNull(_cursorIndexOfPriorityNazwa)) {
              _tmpPriorityNazwa = null;
            } else {
              _tmpPriorityNazwa = _cursor.getString(_cursorIndexOfPriorityNazwa);
            }
            final String _tmpPriorityColor;
            if (_cursor.isNull(_cursorIndexOfPriorityColor)) {
              _tmpPriorityColor = null;
            } else {
              _tmpPriorityColor = _cursor.getString(_cursorIndexOfPriorityColor);
            }
            final String _tmpPlacowkaNazwa;
            if (_cursor.isNull(_cursorIndexOfPlacowkaNazwa)) {
              _tmpPlacowkaNazwa = null;
            } else {
              _tmpPlacowkaNazwa = _cursor.getString(_cursorIndexOfPlacowkaNazwa);
            }
            final String _tmpAssigneeName;
            if (_cursor.isNull(_cursorIndexOfAssigneeName)) {
              _tmpAssigneeName = null;
            } else {
              _tmpAssigneeName = _cursor.getString(_cursorIndexOfAssigneeName);
            }
            final Long _tmpAssigneeId;
            if (_cursor.isNull(_cursorIndexOfAssigneeId)) {
              _tmpAssigneeId = null;
            } else {
              _tmpAssigneeId = _cursor.getLong(_cursorIndexOfAssigneeId);
            }
            final String _tmpReporterName;
            if (_cursor.isNull(_cursorIndexOfReporterName)) {
              _tmpReporterName = null;
            } else {
              _tmpReporterName = _cursor.getString(_cursorIndexOfReporterName);
            }
            final String _tmpReporterEmail;
            _tmpReporterEmail = _cursor.getString(_cursorIndexOfReporterEmail);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpLastMessageAt;
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null;
            } else {
              _tmpLastMessageAt = _cursor.getString(_cursorIndexOfLastMessageAt);
            }
            final String _tmpClosedAt;
            if (_cursor.isNull(_cursorIndexOfClosedAt)) {
              _tmpClosedAt = null;
            } else {
              _tmpClosedAt = _cursor.getString(_cursorIndexOfClosedAt);
            }
            final boolean _tmpDirty;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDirty);
            _tmpDirty = _tmp_1 != 0;
            _item = new TicketEntity(_tmpUuid,_tmpNumer,_tmpTemat,_tmpOpis,_tmpStatusId,_tmpStatusNazwa,_tmpStatusColor,_tmpStatusIsOpen,_tmpPriorityNazwa,_tmpPriorityColor,_tmpPlacowkaNazwa,_tmpAssigneeName,_tmpAssigneeId,_tmpReporterName,_tmpReporterEmail,_tmpUpdatedAt,_tmpCreatedAt,_tmpLastMessageAt,_tmpClosedAt,_tmpDirty);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<TicketEntity> observe(final String uuid) {
    // uuid is matched exactly, so at most the first matching row is read below.
    final String _sql = "SELECT * FROM tickets WHERE uuid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindString is given the uuid as passed; the query is built once and bound before the Flow
    // exists.
    _statement.bindString(_argIndex, uuid);
    // The Callable returns a nullable entity, so the Flow can emit null as well as tickets.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"tickets"}, new Callable<TicketEntity>() {
      @Override
      @Nullable
      public TicketEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfNumer = CursorUtil.getColumnIndexOrThrow(_cursor, "numer");
          final int _cursorIndexOfTemat = CursorUtil.getColumnIndexOrThrow(_cursor, "temat");
          final int _cursorIndexOfOpis = CursorUtil.getColumnIndexOrThrow(_cursor, "opis");
          final int _cursorIndexOfStatusId = CursorUtil.getColumnIndexOrThrow(_cursor, "statusId");
          final int _cursorIndexOfStatusNazwa = CursorUtil.getColumnIndexOrThrow(_cursor, "statusNazwa");
          final int _cursorIndexOfStatusColor = CursorUtil.getColumnIndexOrThrow(_cursor, "statusColor");
          final int _cursorIndexOfStatusIsOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "statusIsOpen");
          final int _cursorIndexOfPriorityNazwa = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityNazwa");
          final int _cursorIndexOfPriorityColor = CursorUtil.getColumnIndexOrThrow(_cursor, "priorityColor");
          final int _cursorIndexOfPlacowkaNazwa = CursorUtil.getColumnIndexOrThrow(_cursor, "placowkaNazwa");
          final int _cursorIndexOfAssigneeName = CursorUtil.getColumnIndexOrThrow(_cursor, "assigneeName");
          final int _cursorIndexOfAssigneeId = CursorUtil.getColumnIndexOrThrow(_cursor, "assigneeId");
          final int _cursorIndexOfReporterName = CursorUtil.getColumnIndexOrThrow(_cursor, "reporterName");
          final int _cursorIndexOfReporterEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "reporterEmail");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfLastMessageAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageAt");
          final int _cursorIndexOfClosedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "closedAt");
          final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
          final TicketEntity _result;
          // Only the first row is mapped; if the query finds nothing, the result is null rather
          // than an exception.
          if (_cursor.moveToFirst()) {
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final String _tmpNumer;
            _tmpNumer = _cursor.getString(_cursorIndexOfNumer);
            final String _tmpTemat;
            _tmpTemat = _cursor.getString(_cursorIndexOfTemat);
            final String _tmpOpis;
            _tmpOpis = _cursor.getString(_cursorIndexOfOpis);
            final Long _tmpStatusId;
            if (_cursor.isNull(_cursorIndexOfStatusId)) {
              _tmpStatusId = null;
            } else {
              _tmpStatusId = _cursor.getLong(_cursorIndexOfStatusId);
            }
            final String _tmpStatusNazwa;
            if (_cursor.isNull(_cursorIndexOfStatusNazwa)) {
              _tmpStatusNazwa = null;
            } else {
              _tmpStatusNazwa = _cursor.getString(_cursorIndexOfStatusNazwa);
            }
            final String _tmpStatusColor;
            if (_cursor.isNull(_cursorIndexOfStatusColor)) {
              _tmpStatusColor = null;
            } else {
              _tmpStatusColor = _cursor.getString(_cursorIndexOfStatusColor);
            }
            final boolean _tmpStatusIsOpen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatusIsOpen);
            _tmpStatusIsOpen = _tmp != 0;
            final String _tmpPriorityNazwa;
            if (_cursor.isNull(_cursorIndexOfPriorityNazwa)) {
              _tmpPriorityNazwa = null;
            } else {
              _tmpPriorityNazwa = _cursor.getString(_cursorIndexOfPriorityNazwa);
            }
            final String _tmpPriorityColor;
            if (_cursor.isNull(_cursorIndexOfPriorityColor)) {
              _tmpPriorityColor = null;
            } else {
              _tmpPriorityColor = _cursor.getString(_cursorIndexOfPriorityColor);
            }
            final String _tmpPlacowkaNazwa;
            if (_cursor.isNull(_cursorIndexOfPlacowkaNazwa)) {
              _tmpPlacowkaNazwa = null;
            } else {
              _tmpPlacowkaNazwa = _cursor.getString(_cursorIndexOfPlacowkaNazwa);
            }
            final String _tmpAssigneeName;
            if (_cursor.isNull(_cursorIndexOfAssigneeName)) {
              _tmpAssigneeName = null;
            } else {
              _tmpAssigneeName = _cursor.getString(_cursorIndexOfAssigneeName);
            }
            final Long _tmpAssigneeId;
            if (_cursor.isNull(_cursorIndexOfAssigneeId)) {
              _tmpAssigneeId = null;
            } else {
              _tmpAssigneeId = _cursor.getLong(_cursorIndexOfAssigneeId);
            }
            final String _tmpReporterName;
            if (_cursor.isNull(_cursorIndexOfReporterName)) {
              _tmpReporterName = null;
            } else {
              _tmpReporterName = _cursor.getString(_cursorIndexOfReporterName);
            }
            final String _tmpReporterEmail;
            _tmpReporterEmail = _cursor.getString(_cursorIndexOfReporterEmail);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpLastMessageAt;
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmpLastMessageAt = null;
            } else {
              _tmpLastMessageAt = _cursor.getString(_cursorIndexOfLastMessageAt);
            }
            final String _tmpClosedAt;
            if (_cursor.isNull(_cursorIndexOfClosedAt)) {
              _tmpClosedAt = null;
            } else {
              _tmpClosedAt = _cursor.getString(_cursorIndexOfClosedAt);
            }
            final boolean _tmpDirty;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDirty);
            _tmpDirty = _tmp_1 != 0;
            _result = new TicketEntity(_tmpUuid,_tmpNumer,_tmpTemat,_tmpOpis,_tmpStatusId,_tmpStatusNazwa,_tmpStatusColor,_tmpStatusIsOpen,_tmpPriorityNazwa,_tmpPriorityColor,_tmpPlacowkaNazwa,_tmpAssigneeName,_tmpAssigneeId,_tmpReporterName,_tmpReporterEmail,_tmpUpdatedAt,_tmpCreatedAt,_tmpLastMessageAt,_tmpClosedAt,_tmpDirty);
          } else {
            // When the ticket is deleted while the Flow is collected, the next re-run finds no row
            // and the Flow emits null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object lastUpdatedAt(final Continuation<? super String> $completion) {
    // Asks SQLite for the largest updatedAt string; with text values this is the last one in
    // string order, like the ORDER BY used by the Flows.
    final String _sql = "SELECT MAX(updatedAt) FROM tickets";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The cancellation signal is handed to CoroutinesRoom.execute together with the callable.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // A one-off read: false keeps it out of a transaction, and the result is delivered once
    // through the continuation rather than as a Flow.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          // An aggregate without GROUP BY returns one row even on an empty table, so this branch
          // is normally taken.
          if (_cursor.moveToFirst()) {
            // On an empty table MAX yields NULL in that single row, so the caller gets null rather
            // than an empty string.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            // Kept for a cursor with no rows at all; the caller again sees null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Unlike the Flow queries, this query runs once, so it is returned to the pool right
          // after the cursor closes.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteNotIn(final List<String> uuids, final Continuation<? super Unit> $completion) {
    // Removes every row whose uuid is not in the given list, inside a transaction on Room's write
    // dispatcher.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The SQL text depends on the list size, so it is built per call instead of being a shared
        // statement like deleteAll's.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM tickets WHERE uuid NOT IN (");
        final int _inputSize = uuids.size();
        // Appends one comma-separated placeholder per uuid; for three uuids the text becomes NOT
        // IN (?,?,?), and with an empty list it ends in NOT IN ().
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled after the text is complete, because the number of placeholders must equal the
        // number of values bound next.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Binds the uuids in list order to placeholders 1, 2, 3 and so on; duplicates just repeat
        // a value and keep the same rows.
        for (String _item : uuids) {
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        // The bound statement is executed inside its own transaction, so the delete commits fully
        // or not at all.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps directly to a string, a long or a 1/0
    // integer flag.
    return Collections.emptyList();
  }
}
