-- UserWords.db (UserWordsDatabaseHelper, version 1): the words a user adds, written by
-- UserWordsAccess with sublist 30 and group "A"; the same columns as table AWL. Ships empty.
PRAGMA user_version = 1;

CREATE TABLE UserWords (
    word TEXT,
    wordtype TEXT,
    definition TEXT,
    example TEXT,
    synonym TEXT,
    sublist INTEGER,
    sublistgroup TEXT
);
