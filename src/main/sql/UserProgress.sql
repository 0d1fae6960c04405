-- UserProgress.db (UserProgressDbHelper, version 3): one row a day, written by ProgressAccess.
-- date "yyyy-MM-dd", score in points, time "m:ss:t". Ships empty.
PRAGMA user_version = 3;

CREATE TABLE UserProgress (
    date TEXT,
    score INTEGER,
    time TEXT
);
