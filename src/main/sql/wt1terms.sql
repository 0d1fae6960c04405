-- wt1terms.db (WritingTask1DatabaseHelper, version 4): the Writing Task 1 glossary read by
-- TermsDictionary. One row per entry; a term may have several. termtype: term (useful term),
-- gra (grammar), lr (lexical resource), cc (coherence and cohesion), ta (task achievement).
-- link: a page of the app opened from the first entry of a term, or NULL.
PRAGMA user_version = 4;

CREATE TABLE terms (
    term TEXT,
    termtype TEXT,
    description TEXT,
    link TEXT
);

INSERT INTO terms (term, termtype, description, link) VALUES
('overview', 'term', 'A short summary of the main trends or features shown in the chart, usually given in the second paragraph.', 'file:///android_asset/task1/line_profits_report.html'),
('overview', 'ta', 'A report without a clear overview is unlikely to score above band 5 for Task Achievement.', NULL),
('trend', 'term', 'The general direction in which figures change over time, such as a steady rise or a sharp fall.', 'file:///android_asset/task1/line_population_image.html'),
('trend', 'lr', 'Describe trends with verbs and nouns such as increase, decline and fluctuate, and with adverbs such as sharply and gradually.', NULL),
('passive voice', 'gra', 'A verb form that puts the thing acted on first, as in "the clay is heated". It is common in descriptions of processes.', 'file:///android_asset/task1/processes_industrial_report.html'),
('paraphrase', 'lr', 'To say the same thing in other words. Paraphrase the task in your introduction instead of copying it.', NULL),
('linking words', 'cc', 'Words such as while, whereas and in contrast that join ideas and compare figures.', NULL);
