-- Stand-in for the app's backend database (the real one can't be had): SQLite tables that
-- stubs/router.php reads and writes, with the column names the app's JSON keys use.
CREATE TABLE users (User_ID INTEGER PRIMARY KEY, User_Name TEXT UNIQUE, User_Type TEXT, User_Mob TEXT,
    User_URN TEXT, User_Email TEXT, User_Password TEXT);
CREATE TABLE depts (Dept_ID INTEGER PRIMARY KEY, dept_name TEXT UNIQUE);
CREATE TABLE hods (Hod_ID INTEGER PRIMARY KEY, Hod_Name TEXT, Hod_Mobno TEXT, Hod_Email TEXT, Hod_Dept INTEGER);
CREATE TABLE teachers (Teacher_ID INTEGER PRIMARY KEY, Teacher_Name TEXT, Teacher_Email TEXT, Teacher_Mobno TEXT,
    Teacher_Dept INTEGER);
CREATE TABLE classes (Class_ID INTEGER PRIMARY KEY, Class_Dept_ID INTEGER, Class_Academic_Year TEXT,
    Class_Semister_ID TEXT, Class_Studying_Year TEXT, Class_Division TEXT);
-- label is the app's class label, ylabel the year label (no division).
CREATE VIEW class_labels AS SELECT c.*, d.dept_name,
    c.Class_Academic_Year || '-' || c.Class_Semister_ID || '-' || d.dept_name || '-' || c.Class_Studying_Year AS ylabel,
    c.Class_Academic_Year || '-' || c.Class_Semister_ID || '-' || d.dept_name || '-' || c.Class_Studying_Year
        || '-' || c.Class_Division AS label
    FROM classes c JOIN depts d ON d.Dept_ID = c.Class_Dept_ID;
CREATE TABLE students (Student_ID INTEGER PRIMARY KEY, Student_Name TEXT, Student_MobNo TEXT, Student_Email TEXT,
    Student_ParentName TEXT, Student_ParentMobNo TEXT, Student_ResAddress TEXT, Student_DOB TEXT,
    Student_URN TEXT UNIQUE, Student_Class_ID INTEGER);
CREATE TABLE subjects (sub_id INTEGER PRIMARY KEY, sub_name TEXT, Sub_Class INTEGER, Sub_Teacher INTEGER,
    Sub_fTime TEXT, Sub_tTime TEXT, Sub_Weekday TEXT);
CREATE TABLE attendance (att_id INTEGER PRIMARY KEY, att_tbl_name TEXT, att_date TEXT, std_id INTEGER, att_status TEXT);
CREATE TABLE fees (Fees_ID INTEGER PRIMARY KEY, Fees_Academic_Year TEXT, Fees_Dept INTEGER, Fees_Studying_Year TEXT,
    Fees_Amount TEXT);
CREATE TABLE notices (Notice_ID INTEGER PRIMARY KEY, Notice_Title TEXT, Notice_Text TEXT, Notice_PublishDate TEXT,
    Notice_PublisherName TEXT, Notice_Image TEXT, Notice_Dept TEXT, Notice_ArchiveDate TEXT);
CREATE TABLE syllabus (Syllabus_ID INTEGER PRIMARY KEY, Syllabus_YLabel TEXT, Syllabus_Dept INTEGER,
    Syllabus_Syear TEXT, Syllabus_Subject TEXT, Syllabus_File_Name TEXT);
CREATE TABLE results (Results_ID INTEGER PRIMARY KEY, Results_YLabel TEXT, Results_Category TEXT, Results_Dept INTEGER,
    Results_Syear TEXT, Results_Title TEXT, Results_Filename TEXT);
CREATE TABLE examdetails (ExamDetails_ID INTEGER PRIMARY KEY, ExamDetails_YLabel TEXT, ExamDetails_Category TEXT,
    ExamDetails_Dept INTEGER, ExamDetails_Syear TEXT, ExamDetails_Title TEXT, ExamDetails_Filename TEXT);
CREATE TABLE classtt (Classtt_ID INTEGER PRIMARY KEY, Classtt_Class INTEGER, Classtt_Title TEXT, Classtt_Filename TEXT);
CREATE TABLE studymaterial (Material_ID INTEGER PRIMARY KEY, Material_Title TEXT, Material_Subject TEXT,
    Material_Class INTEGER, Material_PublishBy TEXT, Material_FileName TEXT);
CREATE TABLE suggestions (Suggestion_ID INTEGER PRIMARY KEY, uemail TEXT, title TEXT, text TEXT, stdname TEXT,
    stddiv TEXT, stdsyear TEXT, stddept TEXT, username TEXT);
