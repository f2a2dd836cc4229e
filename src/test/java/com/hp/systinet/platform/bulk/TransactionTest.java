/*
 * Checks that AbstractBulkOperation.inTransaction commits work that returns normally. It also
 * checks that a runtime exception thrown inside it undoes the work and reaches the caller
 * unchanged.
 */
package com.hp.systinet.platform.bulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

public class TransactionTest extends BulkTestSupport {

    @Test
    public void inTransactionCommitsAndARuntimeExceptionRollsBack() {
        // The template uses the context's DataSource. The rollback is only visible if its
        // statements run in the transactions that inTransaction opens.
        JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
        jdbc.execute("CREATE TABLE tagged (name VARCHAR(20))");
        // An empty anonymous subclass is enough, because only the inherited inTransaction is
        // exercised.
        AbstractBulkOperation operation = autowired(new AbstractBulkOperation() {
        });

        operation.inTransaction(() -> jdbc.update("INSERT INTO tagged VALUES (?)", "kept"));
        // The IllegalStateException thrown inside the block is the one the caller sees, and the
        // "dropped" insert is undone.
        assertThrows(IllegalStateException.class, () -> operation.inTransaction(() -> {
            jdbc.update("INSERT INTO tagged VALUES (?)", "dropped");
            throw new IllegalStateException("rolled back");
        }));

        // Only the row from the committed call remains.
        assertEquals(List.of("kept"), jdbc.queryForList("SELECT name FROM tagged", String.class));
    }
}
