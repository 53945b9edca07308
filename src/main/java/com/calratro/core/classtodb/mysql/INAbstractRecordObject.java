package com.calratro.core.classtodb.mysql;

/**
 * Classe base dei record: le sottoclassi dichiarano i campi della tabella
 * come campi Java
 */
public abstract class INAbstractRecordObject {
}
